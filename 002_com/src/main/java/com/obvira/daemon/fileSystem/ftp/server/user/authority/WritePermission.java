/*
 * Narrows the FTP server's write permission: a write passes only if the base permission allows it
 * and, when the target file has an extension, that extension is in the user's writeable list.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.authority;

import com.obvira.daemon.fileSystem.File;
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
        // Anything the base permission rejects is rejected here too, and this check comes before
        // the cast to WriteRequest.
        if(super.authorize(request) == null)
        {
            return null;
        }

        WriteRequest writeRequest = (WriteRequest) request;

        File file = new File(writeRequest.getFile());

        // Files without an extension skip the list check, so the base permission alone decides
        // them.
        if(file.getExtension() != null)
        {
            if (file.getExtension() != null && !this.user.getFiles().getExtensions().getWriteable().contains(file.getExtension())) {
                return null;
            }
        }

        return request;
    }
}
