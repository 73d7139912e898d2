package com.obvira.daemon.config;

import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.config.ConfigFile;

import java.io.IOException;

public class Config extends com.obvira.daemon.common.config.Config
{
    /**
     * Create a new config file object
     *
     * @param path filepath to config file
     * @return config file object
     */
    public static ConfigFile createFile(String path) throws IOException, ConfigException
    {
        ConfigFile file = com.obvira.daemon.common.config.Config.createFile(path);

        return file;
    }
}
