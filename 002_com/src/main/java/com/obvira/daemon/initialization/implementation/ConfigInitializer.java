/*
 * Makes daemon.properties, resolved through Config.getFile, the config system's default file and
 * logs its path before the base initialize runs.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(ConfigInitializer.class);

    @Override
    public void initialize() throws Exception {
        Config.setDefaultFile(Config.getFile("daemon.properties"));

        logger.info("Using " + Config.getDefaultFile().toFile().getPath() + " as default config file");

        super.initialize();
    }
}
