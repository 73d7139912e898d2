package com.obvira.daemon.common.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Wraps one .properties file and caches it. The file is loaded on the first access and never
 * reloaded, so later changes on disk are not seen by this instance.
 */
public class ConfigFile {

    private File file;
    /**
     * Stays null until read() first runs. After that, all lookups and writes go through this
     * cached set.
     */
    private Properties properties;

    /**
     * Constructor
     */
    public ConfigFile(File file) {
        this.file = file;
    }

    /**
     * Gets the selected config value within the ConfigFile as a string
     *
     * @param name String - The name of the config value
     * @return String - The value of the config value
     * @throws ConfigException - Could not get config value or config value does not exist
     * @throws IOException     - Could not read the file
     */
    public String getValue(String name) throws ConfigException, IOException {
        return getValue(name, String.class);
    }

    /**
     * Gets the selected config value within the ConfigFile
     *
     * @param name String - The name of the config value
     * @param type Class  - The cast type of the value
     * @return T - The value of the config value converted to the given type
     * @throws ConfigException - Could not get config value or config value does not exist
     * @throws IOException     - Could not read the file
     */
    public <T> T getValue(String name, Class<T> type) throws ConfigException, IOException {
        if(!valueExists(name)) {
            throw new ConfigException("Config value '" + name + "' does not exist");
        }

        final String stringValue = read().getProperty(name);

        // Only the exact, case-sensitive text "true" gives true. "TRUE", "1" or any other text
        // gives false.
        if(type.equals(Boolean.class)) {
            return type.cast(stringValue.equals("true"));
        } else if(type.equals(Integer.class)) {
            // Non-numeric text, such as "12a", throws NumberFormatException rather than
            // ConfigException.
            return type.cast(Integer.valueOf(stringValue));
        } else if(type.equals(String.class)) {
            return type.cast(stringValue);
        }

        // Only Boolean, Integer and String are supported. Any other type throws, even when the
        // value exists.
        throw new ConfigException("Could not convert value of " + name + " to " + type.getName());
    }

    /**
     * Gets the selected config value within the ConfigFile as String ArrayList.
     * Values must be separated with a comma
     *
     * @param name String - The name of the config value
     * @return List<String> - The value of the config value
     * @throws IOException - Could not read the file
     */
    public List<String> getValueAsList(String name) throws IOException {
        final String stringValue = getValue(name);

        // An empty value gives an empty list. Without this check, split would return [""].
        if(stringValue.equals("")) {
            return new ArrayList<>();
        }

        // The list is fixed-size. Spaces are kept, so "a, b" gives "a" and " b".
        return Arrays.asList(stringValue.split(","));
    }

    /**
     * Checks if the config value exists
     *
     * @param name String - The name of the config value
     * @return boolean - Whether the value exists (true) or not (false)
     * @throws IOException - Could not read the config file
     */
    public boolean valueExists(String name) throws IOException {
        return read().getProperty(name) != null;
    }

    /**
     * Sets the config value within the ConfigFile
     *
     * @param name  String - The name of the config value
     * @param value ? extends Object - The value of the config value
     * @throws IOException - Could not write to the file
     */
    @SuppressWarnings("unchecked")
    public <T> void setValue(String name, T value) throws IOException {
        String stringValue;

        // Each type is written in the form getValue parses back. A list element that contains a
        // comma comes back as two elements.
        if(value instanceof String) {
            stringValue = (String) value;
        } else if(value instanceof Integer) {
            stringValue = Integer.toString((Integer) value);
        } else if(value instanceof List<?>) {
            stringValue = String.join(",", (List<String>) value);
        } else if(value instanceof Boolean) {
            stringValue = (Boolean) value ? "true" : "false";
        } else {
            // A null value throws NullPointerException here instead of IllegalArgumentException.
            throw new IllegalArgumentException("Invalid value type " + value.getClass().getName());
        }

        Properties properties = this.read();
        properties.setProperty(name, stringValue);

        // The whole cached set is written back, so edits made to the file since the first read are
        // lost. store() also drops the original comments and key order.
        try(FileOutputStream outputStream = new FileOutputStream(file)) {
            properties.store(outputStream, null);
        }
    }

    /**
     * Reads the config file and sets the properties (if not already done)
     * and will return them again
     *
     * @return Properties - The config properties
     */
    private Properties read() throws IOException {
        if(properties == null) {
            Properties loaded = new Properties();

            try(FileInputStream inputStream = new FileInputStream(file)) {
                loaded.load(inputStream);
            }

            properties = loaded;
        }

        return properties;
    }

    /**
     * Deletes the file
     */
    public void delete() {
        // The cache is kept, so later lookups still return the old values. The next setValue
        // creates the file again.
        file.delete();
    }

    /**
     * Gets File object for the ConfigFile
     *
     * @return File - File for the ConfigFile
     */
    public File toFile() {
        return file;
    }
}
