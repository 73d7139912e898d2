/*
 * Opens a chunked upload session. It decodes the Base64 destination path, reads the chunk count,
 * creates a session through Sessions and returns the session UUID as a string. The caller may also
 * pick the session id, attach a system user and set a chunk size through optional parameters. The
 * user and chunk size are set on the Session after it is created.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.input.parameter.transformer.IntegerRequestParameterTransformer;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CreateSession extends Route<String> implements FileSystemSystemUserTrait {
    public CreateSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File destination = FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());
        // A chunkCount that cannot be parsed as an integer fails in the transformer before any
        // session is created.
        int chunkCount = request.getInput().getParameters().get("chunkCount").getValue(new IntegerRequestParameterTransformer());

        // A missing destination or an existing regular file passes; only an existing directory is
        // rejected.
        if (destination.exists() && destination.isDirectory()) {
            throw new IOException("Destination path already exists, however it is a directory");
        }

        Session result = Sessions.create(this.getId(), destination, chunkCount);

        // The user is looked up through FileSystemSystemUserTrait with the parameter name
        // systemUserName; a null result leaves the session without a system user.
        SystemUser systemUser = getSystemUser(this.request, "systemUserName");

        if (systemUser != null) {
            result.setSystemUser(systemUser);
        }

        // chunkSize is optional; without it the session keeps whatever chunk size Sessions.create
        // gave it.
        if (this.request.getInput().getParameters().exists("chunkSize")) {
            result.setChunkSize(this.request.getInput().getParameters().get("chunkSize").getValue(new IntegerRequestParameterTransformer()));
        }

        return result.getId().toString();
    }

    /**
     * A supplied id must be a valid UUID string, or UUID.fromString throws
     * IllegalArgumentException. Without an id, a random version 4 UUID is used.
     */
    private UUID getId() throws Exception {
        return this.request.getInput().getParameters().exists("id") ? UUID.fromString(this.request.getInput().getParameters().get("id").getValue()) : UUID.randomUUID();
    }


    @Override
    public String[] getRequiredParameters() {
        return new String[]{
                "destination",
                "chunkCount"
        };
    }
}
