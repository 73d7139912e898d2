/*
 * Route that reports the total uncompressed size of a zip archive on disk. It decodes the archive
 * path from the base64 "path" parameter and rejects anything that is not an existing regular file.
 * It then walks every entry and sums the sizes the archive records for them.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeroturnaround.zip.ZipUtil;

public class GetZipSize extends Route<Long> implements FileSystemSystemUserTrait {
    public static final Logger logger = LoggerFactory.getLogger(GetZipSize.class);

    public GetZipSize(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        File file = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException("File does not exist");
        }

        // AtomicLong gives the lambda below a counter it can change, since a captured local long
        // could not be reassigned.
        AtomicLong size = new AtomicLong(0);

        // Sums each entry's uncompressed size from its header, so entries of 100 and 250 bytes
        // yield 350, however small the archive file itself is.
        ZipUtil.iterate(file, (in, zipEntry) -> {
            size.addAndGet(zipEntry.getSize());
        });

        return size.longValue();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
