/*
 * Holds a name and path pair as public fields, with no logic or validation.
 */
package com.obvira.daemon.api.server.model.fileSystem.file.group;

public class ZipFileParameter {

    public String name;
    public String path;
}
