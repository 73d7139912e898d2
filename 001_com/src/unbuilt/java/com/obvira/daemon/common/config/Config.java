package com.obvira.daemon.common.config;

import java.io.File;
import java.io.IOException;

public class Config {

    /**
     * The path is relative, so it resolves against the working directory. The file is not read
     * here; a missing file only fails on the first value lookup.
     */
    private static ConfigFile defaultFile = new ConfigFile(new File("default.properties"));

    /**
     * Gets the default config file
     *
     * @return ConfigFile - The default config file
     */
    public static ConfigFile getDefaultFile() {
        return defaultFile;
    }

    /**
     * Sets the default config file
     *
     * @param file ConfigFile - The new default config file
     */
    public static void setDefaultFile(ConfigFile file) {
        // Only a file that already exists can become the default. A null argument throws
        // NullPointerException here.
        if(!file.toFile().exists()) {
            throw new ConfigFileNotFoundException("Can not set config file to " + file.toFile().getPath() + " as default because it does not exist");
        }

        defaultFile = file;
    }

    /**
     * Get the config file specified. If the file does not exist it will be created
     *
     * @param path String - Path to file
     * @return ConfigFile - The file at said path
     * @throws IOException - IO Error
     */
    public static ConfigFile getFile(String path) throws IOException {
        // Each call returns a new ConfigFile with its own property cache, so values written
        // through one instance are not seen by another that has already read.
        File file = new File(path);

        if(!file.exists()) {
            createFile(path);
        }

        return new ConfigFile(file);
    }

    /**
     * Checks if a config file exists
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Creates a config file
     *
     * @param path String - Path where to create the file
     * @return ConfigFile - The created file
     * @throws IOException - Config file already exists or could not be created
     */
    public static ConfigFile createFile(String path) throws IOException, ConfigException {
        File file = new File(path);

        // Existing files are never overwritten. getFile only calls this after its own existence
        // check.
        if(file.exists()) {
            throw new IOException("File " + path + " already exists");
        }

        file.createNewFile();

        // The file exists now, so getFile returns directly and does not call back into createFile.
        return getFile(path);
    }
}
