package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.obvira.daemon.api.server.model.fileSystem.file.FileModel;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.fileSystem.file.filters.SymlinkIgnoringFileFilter;

import java.io.File;
import java.util.List;

import org.apache.commons.io.filefilter.TrueFileFilter;

public class Walk extends GetContents {
    public Walk (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public List<FileModel> execute () throws Exception {
        return super.execute();
    }

    @Override
    protected List<File> getRootFiles (File directory) {
        return (List<File>) org.apache.commons.io.FileUtils.listFilesAndDirs(directory, SymlinkIgnoringFileFilter.instance, TrueFileFilter.INSTANCE);
    }
}
