package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.obvira.daemon.api.server.model.fileSystem.file.FileModel;
import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.fileSystem.file.filters.RootDirectoryFileFilter;
import com.obvira.daemon.fileSystem.file.filters.SymlinkIgnoringFileFilter;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class WalkDirectories extends GetContents {
    public WalkDirectories (final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public List<FileModel> execute () throws Exception {
        return super.execute();
    }

    @Override
    protected List<File> getRootFiles (final File directory) {
        return (List<File>) org.apache.commons.io.FileUtils.listFilesAndDirs(directory, SymlinkIgnoringDirectoryFilter.instance, new LocalSymlinkIgnoringFileFilter(this.getDirectoryIgnoreThreshold()));
    }

    private Integer getDirectoryIgnoreThreshold () {
        if (this.request.getInput().getParameters().exists("directoryIgnoreThreshold")) {
            return this.request.getInput().getParameters().get("directoryIgnoreThreshold").getValue(new IntegerRequestParameterTransformer());
        }

        return null;
    }

    private static class LocalSymlinkIgnoringFileFilter extends SymlinkIgnoringFileFilter {
        private final Integer ignoreThreshold;

        public LocalSymlinkIgnoringFileFilter (final Integer ignoreThreshold) {
            super();
            this.ignoreThreshold = ignoreThreshold;
        }

        @Override
        public boolean accept (final File directory) {
            if (!directory.isDirectory()) {
                return false;
            }

            if (this.ignoreThreshold != null) {
                Collection<File> subDirectories = org.apache.commons.io.FileUtils.listFilesAndDirs(directory, new RootDirectoryFileFilter(directory), new RootDirectoryFileFilter(directory));
                if (subDirectories.size() > this.ignoreThreshold) {
                    return false;
                }
            }

            return super.accept(directory);
        }
    }

    private static class SymlinkIgnoringDirectoryFilter extends SymlinkIgnoringFileFilter {
        private static final SymlinkIgnoringDirectoryFilter instance = new SymlinkIgnoringDirectoryFilter();

        @Override
        public boolean accept (File file) {
            if (!super.accept(file)) {
                return false;
            }

            return file.isDirectory();
        }
    }
}
