/*
 * Contract for a platform user handled by name: password, directory permissions, home directory
 * and deletion.
 */
package com.obvira.daemon.system.user;

import java.io.File;

public interface ISystemUser
{
    String getName();
    void setPassword(String password) throws Exception;
    void assignPermissions(File directory) throws Exception;
    void setHomeDirectory(File directory) throws Exception;
    void delete() throws Exception;

    /**
     * Static interface methods are not inherited, so SystemUsers looks up exists and create on the
     * implementing class instead.
     */
    static boolean exists(String name) throws Exception
    {
        return false;
    }

    static void create(String name, String password) throws Exception
    {

    }
}
