/*
 * Builds a zip archive at a requested destination from a list of files and directories that the
 * client names, and returns no value. execute reads a JSON array of ZipFileParameter objects and a
 * destination, deletes any existing regular file there, then streams each source into one
 * ZipOutputStream. Directories are walked recursively by compressDirectory, and each regular file
 * becomes one entry through compressFile.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class Zip extends Route<String> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public Zip(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return Nothing
     */
    public String execute() throws Exception {
        Gson gson = new Gson();
        // The "files" parameter is JSON like [{"name":"logs","path":"..."}], and each path is
        // later resolved with File.fromBase64.
        List<ZipFileParameter> groupFiles = gson.fromJson(request.getInput().getParameters().get("files").getValue(), new TypeToken<List<ZipFileParameter>>(){}.getType());
        File destination = File.fromBase64(request.getInput().getParameters().get("destination").getValue());

        // An existing directory at the destination aborts the request before anything is written;
        // an existing file is removed and rewritten.
        if(destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination file exists, but is a directory");
        } else {
            if(destination.exists()) {
                destination.delete();
            }
        }

        try(
                ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(destination))
        ) {
            // Level 1 is the fastest deflate setting, so it trades a larger archive for less CPU.
            zipOutputStream.setLevel(1);

            for(ZipFileParameter groupFile : groupFiles) {
                File file = File.fromBase64(groupFile.path);

                // A missing source aborts part way through, and try-with-resources closes the
                // stream, so the entries already written stay at the destination.
                if(!file.exists()) {
                    throw new IOException("File " + file.getAbsolutePath() + " does not exist");
                }

                if(file.isDirectory()) {
                    // When name is null the source's own name becomes the entry prefix, so
                    // /data/logs holding a.txt yields the entry "logs/a.txt".
                    compressDirectory(file, groupFile.name != null ? groupFile.name : file.getName(), zipOutputStream);
                } else {
                    compressFile(file, groupFile.name != null ? groupFile.name : file.getName(), zipOutputStream);
                }
            }
        }

        // The route has no result body, so null is returned.
        return null;
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"files", "destination"};
    }

    /**
     * putNextEntry closes any previous entry first, so entries are written one after another on
     * the shared stream; two sources that map to the same entry name make ZipOutputStream throw a
     * ZipException.
     */
    private void compressFile(File file, String entryName, ZipOutputStream zipOutputStream) throws IOException {
        ZipEntry entry = new ZipEntry(entryName);
        zipOutputStream.putNextEntry(entry);

        try(FileInputStream fileInputStream = new FileInputStream(file)) {
            IOUtils.copy(fileInputStream, zipOutputStream);
        }
    }

    /**
     * Only regular files create entries, so an empty directory adds nothing to the archive; nested
     * paths grow one segment per level, for example "logs/sub/b.txt".
     */
    private void compressDirectory(File directory, String entryName, ZipOutputStream zipOutputStream) throws IOException {
        File[] files = directory.listFiles();
        // listFiles returns null when the directory cannot be listed, and this is reported as an
        // error rather than being treated as empty.
        if(files == null) {
            throw new IOException("Directory " + directory.getAbsolutePath() + " cannot be read");
        }
        for(java.io.File file : files) {
            if(file.isDirectory()) {
                compressDirectory(File.fromNative(file), entryName + "/" + file.getName(), zipOutputStream);
            } else {
                compressFile(File.fromNative(file), entryName + "/" + file.getName(), zipOutputStream);
            }
        }
    }

    private static String getEntryName(File destination, File file) {
        return destination.toURI().relativize(file.toURI()).getPath();
    }

}
