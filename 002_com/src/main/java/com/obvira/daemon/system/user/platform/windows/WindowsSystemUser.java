/*
 * Manages one Windows account by name through calls on the WindowsBridge singleton. Each call's
 * return value is turned into a WindowsBridgeResult. An error result becomes a
 * WindowsSystemUserException carrying the bridge's message. In every case the result is deleted in
 * a finally block. The list form of permission assignment loops over the single-file form.
 */
package com.obvira.daemon.system.user.platform.windows;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.system.user.ISystemUser;

import java.io.File;
import java.util.List;

public class WindowsSystemUser implements ISystemUser
{
    private String name;

    /**
     * @param name String
     */
    public WindowsSystemUser(String name)
    {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    public void delete() throws Exception
    {
        // The bridge call runs before the try, so if it or WindowsBridgeResults.get throws, there
        // is no result to delete.
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance()
            .deleteOperatingSystemUser(this.getName()));

        try {
            if (result.isError()) {
                throw new WindowsSystemUserException(result.getErrorMessage());
            }
        } finally {
            // The error message has already been read into the exception when this runs, so
            // freeing the result does not lose it.
            result.delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setPassword(String password) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance()
            .setOperatingSystemUserPassword(this.getName(), password));

        try {
            if (result.isError()) {
                throw new WindowsSystemUserException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void assignFileSystemFilePermission(File file) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance()
            .assignOperatingSystemUserPermissions(this.getName(), file.getPath()));

        try {
            if (result.isError()) {
                throw new WindowsSystemUserException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void assignFileSystemFilePermission(List<File> files) throws Exception
    {
        // Files are assigned one at a time. The first failure throws, so later files keep their
        // old permissions while earlier ones keep the new ones.
        for (File file : files) {
            this.assignFileSystemFilePermission(file);
        }
    }

    /**
     * Follows the same result handling as delete. The directory is passed as its getPath string,
     * which may be relative.
     */
    @Override
    public void setHomeDirectory(File directory) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance()
            .setOperatingSystemUserHomeDirectory(this.getName(), directory.getPath()));

        try {
            if (result.isError()) {
                throw new WindowsSystemUserException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }
}
