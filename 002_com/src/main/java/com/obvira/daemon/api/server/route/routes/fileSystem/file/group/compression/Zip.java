/*
 * Builds a ZIP archive at the destination from a JSON list of items, each with a Base64 path and
 * an optional Base64 name. An existing destination file is deleted first. Every item is then
 * written through a single ZipOutputStream, and directories are walked recursively. The stream is
 * closed before the optional system user gets permissions, so a failure midway leaves a partial
 * archive and assigns nothing.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group.compression;

import com.obvira.daemon.api.server.model.fileSystem.file.group.ZipFileParameter;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class Zip extends Route<String> implements FileSystemSystemUserTrait {

    public Zip(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{
                "files",
                "destination",
        };
    }

    public String execute() throws Exception
    {
        Gson gson = new Gson();
        // Here the files parameter is a raw JSON array string parsed with Gson, whereas the other
        // group routes read it as a list.
        List<ZipFileParameter> groupFiles = gson.fromJson(
                this.request.getInput().getParameters().get("files").getValue(),
                new TypeToken<List<ZipFileParameter>>() {}.getType()
        );

        File destination = FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());
        if (destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination file exists, but is a directory");
        }
        if (destination.exists()) {
            destination.delete();
        }

        try (
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(destination))
        ) {
            // BEST_SPEED favours compression time over archive size.
            zipOutputStream.setLevel(Deflater.BEST_SPEED);

            for (ZipFileParameter groupFile : groupFiles) {
                // A given name replaces the top-level entry name. For example, a path /srv/logs
                // with the name "backup" yields backup/a.log rather than logs/a.log. Without a
                // name, the file's own name is used.
                String name = groupFile.name != null  ? new String(Base64.getDecoder().decode(groupFile.name)): null;
                File file = FileUtils.fromBase64(groupFile.path);
                // A missing source aborts the whole archive, leaving the partly written
                // destination on disk.
                if (!file.exists()) {
                    throw new IOException("File " + file.getAbsolutePath() + " does not exist");
                }

                if (file.isDirectory()) {
                    compressDirectory(file, (name != null ? name : file.getName()), zipOutputStream);
                } else {
                    compressFile(file, (name != null) ? name : file.getName(), zipOutputStream);
                }
            }
        }

        SystemUser systemUser = getSystemUser(this.request, "systemUserName");
        if (systemUser != null) {
            systemUser.assignFileSystemFilePermission(destination);
        }

        return null;
    }

    /**
     * The entry stays open until the next putNextEntry call or the closing of the stream ends it.
     */
    private void compressFile(File file, String entryName, ZipOutputStream zipOutputStream) throws IOException {
        ZipEntry entry = new ZipEntry(entryName);
        zipOutputStream.putNextEntry(entry);
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            IOUtils.copy(fileInputStream, zipOutputStream);
        }
    }

    /**
     * Only files get entries; directories themselves are never written, so empty directories do
     * not appear in the archive. Nested names are joined with "/", the separator ZIP entries use.
     * listFiles returns null when a directory cannot be listed, which this method turns into an
     * IOException.
     */
    private void compressDirectory(File directory, String entryName, ZipOutputStream zipOutputStream) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Directory " + directory.getAbsolutePath() + " cannot be read");
        }
        for (File file : files) {
            if (file.isDirectory()) {
                compressDirectory(file, entryName + "/" + file.getName(), zipOutputStream);
            } else {
                compressFile(file, entryName + "/" + file.getName(), zipOutputStream);
            }
        }
    }

    private static String getEntryName(File destination, File file) {
        return destination.toURI().relativize(file.toURI()).getPath();
    }
}
