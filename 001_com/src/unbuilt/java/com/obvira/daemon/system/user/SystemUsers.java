/*
 * Static entry points for system users. get builds a handle without touching the system. exists
 * and create call the static method of the same name on the class chosen by
 * SystemUser.getSystemUserClass, by reflection with a null receiver.
 */
package com.obvira.daemon.system.user;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUsers
{
    public static SystemUser get(String name)
    {
        return new SystemUser(name);
    }

    public static boolean exists(String name) throws Exception
    {
        try
        {
            Method method = SystemUser.getSystemUserClass().getDeclaredMethod("exists", String.class);

            return (boolean) method.invoke(null, name);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper so the implementation's own exception becomes the
            // cause.
            throw new Exception(e.getCause());
        }
    }

    public static SystemUser create(String name, String password) throws Exception
    {
        try
        {
            // SystemUserException is not an InvocationTargetException, so it reaches the caller
            // unwrapped.
            if (exists(name)) throw new SystemUserException("System user " + name + " already exists");

            Method method = SystemUser.getSystemUserClass().getDeclaredMethod("create", String.class, String.class);

            method.invoke(null, name, password);

            return SystemUsers.get(name);
        }
        catch (InvocationTargetException e)
        {
            throw new Exception(e.getCause());
        }
    }
}
