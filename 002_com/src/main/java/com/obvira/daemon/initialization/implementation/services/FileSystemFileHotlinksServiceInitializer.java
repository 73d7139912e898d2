/*
 * Service step that refreshes FileSystemFileHotlinks by calling update() on initialize; destroy
 * stays the inherited no-op.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.fileSystem.file.hotlink.FileSystemFileHotlinks;

public class FileSystemFileHotlinksServiceInitializer extends ServiceInitializerImplementation
{
    @Override
    public void initialize() throws Exception
    {
        FileSystemFileHotlinks.update();
    }
}
