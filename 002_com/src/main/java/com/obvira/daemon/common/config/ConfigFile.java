/*
 * Wraps one properties file, loading it into memory when constructed. Values are converted to and
 * from strings by ITransformer implementations chosen by type. Reads come from the in-memory
 * Properties, while each setValue updates memory and rewrites the whole file. reload clears memory
 * and re-reads the file, whereas clearCache re-reads without clearing, so keys deleted on disk
 * stay in memory.
 */
package com.obvira.daemon.common.config;

import com.obvira.daemon.common.cache.ICached;
import com.obvira.daemon.common.config.transformer.ITransformer;
import com.obvira.daemon.common.config.transformer.ListTransformer;
import com.obvira.daemon.common.config.transformer.StringTransformer;
import com.obvira.daemon.common.config.transformer.Transformers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;

public class ConfigFile implements ICached {
  private final File file;
  /**
   * Opening the file here fails if it is missing; loadProperties reads through its own separate
   * stream.
   */
  private final FileInputStream fileInputStream;
  private final Properties properties;

  public ConfigFile(File file) throws IOException {
    this.properties = new Properties();

    this.file = file;
    this.fileInputStream = new FileInputStream(file);

    try {
      loadProperties();
    } finally {
      // Closed in finally so the stream is released even when loading throws.
      fileInputStream.close();
    }
  }

  public File getFile() {
    return file;
  }

  public String getValue(String value) throws Exception {
    return getValue(value, new StringTransformer());
  }

  public <T> T getValue(String value, Class<T> type) throws Exception {
    return getValue(value, Transformers.determineTransformerFromType(type));
  }

  public <T> T getValue(String value, ITransformer<T> transformer) throws Exception {
    // A missing key throws ConfigException instead of returning null; call valueExists first to
    // fall back to a default.
    if (!valueExists(value)) {
      throw new ConfigException("Config value '" + value + "' does not exist");
    }

    return transformer.to(properties.getProperty(value));
  }

  public List<String> getValueAsList(String value) throws Exception {
    return getValue(value, new ListTransformer());
  }

  public boolean valueExists(String value) {
    return properties.getProperty(value) != null;
  }

  public <T> void setValue(String key, T value) throws Exception {
    // Uses the runtime class, so a list value matches only if it is exactly an ArrayList; a list
    // from Arrays.asList finds no transformer.
    setValue(key, value, Transformers.determineTransformerFromType((Class<T>) value.getClass()));
  }

  /**
   * Serializes writes on this instance; reads are not synchronized.
   */
  public synchronized <T> void setValue(String key, T value, ITransformer<T> transformer) throws Exception {
    // Opening the FileOutputStream truncates the file first, then store writes out every in-memory
    // key, so the file's own comments and key order are lost.
    try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
      final Properties properties = this.properties;

      properties.setProperty(key, transformer.from(value));
      properties.store(fileOutputStream, null);
    }
  }

  public void reload() {
    // Clearing first drops keys that were deleted from disk, unlike clearCache, which loads over
    // the existing entries.
    properties.clear();
    try {
      loadProperties();
    } catch (IOException e) {
      // Wrapped as unchecked so Config.reloadFiles can loop over files without declaring
      // IOException.
      throw new UncheckedIOException(e);
    }
  }

  private void loadProperties() throws IOException {
    loadProperties(properties);
  }

  private void loadProperties(Properties properties) throws IOException {
    try (final FileInputStream inputStream = new FileInputStream(file)) {
      properties.load(inputStream);
    }
  }

  @Override
  public void clearCache() throws Exception {
    loadProperties();
  }

  public void delete() {
    // The object stays in Config's registry with its in-memory values after the file is deleted.
    file.delete();
  }

  public File toFile() {
    return file;
  }
}
