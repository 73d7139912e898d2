/*
 * Platform-independent handle for a named user. Each operation is forwarded to a WindowsSystemUser
 * or LinuxSystemUser, which is chosen through SystemUtils and built by reflection on first use,
 * then reused. The handle also keeps a password in memory.
 */
package com.obvira.daemon.system.user;

import com.obvira.daemon.system.user.linux.LinuxSystemUser;
import com.obvira.daemon.system.user.windows.WindowsSystemUser;

import java.io.File;

import org.apache.commons.lang3.SystemUtils;

public class SystemUser
{
    private String name;
    private ISystemUser instance;
    /**
     * Only held here: setPassword does not update it, and the stored value is never sent to the
     * system.
     */
    private String storedPassword;

    public SystemUser(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void setPassword(String password) throws Exception
    {
        getInstance().setPassword(password);
    }

    public void assignPermissions(File directory) throws Exception
    {
        getInstance().assignPermissions(directory);
    }

    public void setHomeDirectory(File directory) throws Exception
    {
        getInstance().setHomeDirectory(directory);
    }

    public String getStoredPassword()
    {
        return this.storedPassword;
    }

    public boolean hasStoredPassword()
    {
        return this.storedPassword != null;
    }

    public void setStoredPassword(String password)
    {
        this.storedPassword = password;
    }

    public void delete() throws Exception
    {
        getInstance().delete();
    }

    /**
     * Needs a public constructor taking one String on the chosen class. Reflection errors
     * propagate to the caller.
     */
    private ISystemUser getInstance() throws Exception
    {
        if (instance == null)
        {
            instance = (ISystemUser) getSystemUserClass()
                .getConstructor(String.class)
                .newInstance(getName());
        }

        return instance;
    }

    /**
     * Every platform that is not Windows, macOS included, gets LinuxSystemUser.
     */
    public static Class<? extends ISystemUser> getSystemUserClass()
    {
        if (SystemUtils.IS_OS_WINDOWS)
        {
            return WindowsSystemUser.class;
        }

        return LinuxSystemUser.class;
    }
}
