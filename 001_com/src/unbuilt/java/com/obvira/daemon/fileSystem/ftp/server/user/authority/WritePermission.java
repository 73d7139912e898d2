/*
 * Extends the FTP server's write permission so that a user is also refused writes to files whose
 * extension is on that user's blacklist. The base check runs first and its refusal stands; only
 * writes it accepts reach the extension test.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.authority;

import com.obvira.daemon.fileSystem.file.File;
import com.obvira.daemon.fileSystem.ftp.server.user.User;

import org.apache.ftpserver.ftplet.AuthorizationRequest;
import org.apache.ftpserver.usermanager.impl.WriteRequest;

public class WritePermission extends org.apache.ftpserver.usermanager.impl.WritePermission
{
    private User user;

    public WritePermission(User user)
    {
        this.user = user;
    }

    @Override
    public AuthorizationRequest authorize(AuthorizationRequest request)
    {
        // A null from the base check means the write is denied, so no further test is needed.
        if(super.authorize(request) == null)
        {
            return null;
        }

        // The cast relies on the base check having already accepted this request as a write.
        WriteRequest writeRequest = (WriteRequest) request;
        File file = new File(writeRequest.getFile());

        //check extensions
        if(file.getExtension() != null && user.getFiles().getExtensions().getBlacklisted().contains(file.getExtension()))
        {
            //extension is blacklisted
            return null;
        }

        // A file with no extension skips the blacklist, so it passes whenever the base check
        // passes.
        return request;
    }
}
