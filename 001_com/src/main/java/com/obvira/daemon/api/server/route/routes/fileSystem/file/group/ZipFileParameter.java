/*
 * Gson target for one element of the Zip route's "files" JSON array.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

public class ZipFileParameter {

    public String name;
    public String path;

}
