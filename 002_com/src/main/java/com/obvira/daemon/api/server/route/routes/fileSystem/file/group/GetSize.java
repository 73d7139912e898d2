package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.filters.SymlinkIgnoringFileFilter;

import java.io.File;
import java.util.List;

public class GetSize extends Route<Long> {

    public GetSize(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "files",
        };
    }

    public Long execute() throws Exception
    {
        List<String> filePaths = this.request.getInput().getParameters().get("files").getList();

        long totalSize = 0;

        for (String filePath : filePaths) {
            File file = FileUtils.fromBase64(filePath);
            if (!file.exists()) {
                continue;
            }

            if (file.isDirectory()) {
                totalSize += getDirectorySize(file);
            } else {
                totalSize += file.length();
            }
        }

        return totalSize;
    }

    private Long getDirectorySize(File directory)
    {
        long totalSize = 0;

        List<File> files = (List<File>) org.apache.commons.io.FileUtils.listFilesAndDirs(
                directory,
                SymlinkIgnoringFileFilter.instance,
                SymlinkIgnoringFileFilter.instance
        );
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }

            totalSize += file.length();
        }

        return totalSize;
    }
}
