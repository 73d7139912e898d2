/*
 * Fixes the daemon's root directory and logs it. A root set beforehand is kept. Otherwise the
 * rootDirectory argument wins, falling back to the directory FileSystemHelpers.getOwnDirectory
 * gives for Main.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.Application;
import com.obvira.daemon.Main;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;

import java.io.File;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(FileSystemInitializer.class);

    @Override
    public void initialize() throws Exception {
        // Checked first so that a root set before this step is not overwritten by the argument or
        // the fallback.
        if (FileSystem.getRootDirectory() == null) {
            FileSystem.setRootDirectory(
                Application.args.rootDirectory != null
                    ? new File(Application.args.rootDirectory)
                    : FileSystemHelpers.getOwnDirectory(Main.class)
            );
        }

        logger.info(MessageFormat.format(
            "Using {0} as root directory",
            FileSystem.getRootDirectory().getPath()
        ));

        super.initialize();
    }
}
