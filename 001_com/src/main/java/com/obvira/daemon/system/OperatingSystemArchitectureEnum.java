package com.obvira.daemon.system;

/**
 * Lowercase constant names are also their name() strings.
 */
public enum OperatingSystemArchitectureEnum {
    x64,
    x86;

    public String getName()
    {
        return name();
    }
}
