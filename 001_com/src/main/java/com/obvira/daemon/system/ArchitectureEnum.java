package com.obvira.daemon.system;

/**
 * Lowercase constant names are also their name() strings.
 */
public enum ArchitectureEnum {
    x64,
    x86,
}
