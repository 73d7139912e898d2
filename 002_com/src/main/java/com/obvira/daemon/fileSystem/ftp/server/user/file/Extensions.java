/*
 * Holds a user's lists of writeable and readable file extensions; each starts empty and can be
 * replaced wholesale through its setter.
 */
package com.obvira.daemon.fileSystem.ftp.server.user.file;

import com.obvira.daemon.fileSystem.ftp.server.user.User;

import java.util.ArrayList;
import java.util.List;

public class Extensions
{
    private User user;

    /**
     * WritePermission checks write targets against this list, so while it is empty every write to
     * a file with an extension is denied.
     */
    private List<String> writeable = new ArrayList<>();
    private List<String> readable = new ArrayList<>();

    public Extensions(User user)
    {
        this.user = user;
    }

    public List<String> getWriteable()
    {
        return writeable;
    }

    public void setWriteable(List<String> writeable)
    {
        this.writeable = writeable;
    }

    public List<String> getReadable()
    {
        return readable;
    }

    public void setReadable(List<String> readable)
    {
        this.readable = readable;
    }
}
