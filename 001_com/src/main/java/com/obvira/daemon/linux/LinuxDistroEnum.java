/*
 * Fixed set of Linux distributions, each holding the lowercase name that getName returns.
 */
package com.obvira.daemon.linux;

public enum LinuxDistroEnum
{
    ubuntu("ubuntu"),
    debian("debian"),
    centos("centos"),
    rhel("rhel");

    private String name;

    LinuxDistroEnum(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
