/*
 * Value object naming one required file; it carries only the name given to it.
 */
package com.obvira.daemon.fileSystem.file.registered;

public class RequiredFile {
    private final String name;

    public RequiredFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
