/*
 * Static registry of ConfigFile objects whose names resolve against FileSystem's root directory.
 * getFile returns the registered ConfigFile for a resolved path if there is one; otherwise it
 * creates a missing file, loads it and registers it. The default file is "default.properties"
 * unless setDefaultFile replaces it, and reloadFiles re-reads every registered file from disk.
 */
package com.obvira.daemon.common.config;

import com.obvira.daemon.common.fileSystem.FileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {
  /**
   * Only getFile adds to this, under the class lock, but getFiles hands out the same live list.
   */
  private static final List<ConfigFile> files;
  private static ConfigFile defaultFile;

  static {
    files = new ArrayList<>();
  }

  private static final Logger logger = LoggerFactory.getLogger(Config.class);

  public static ConfigFile getDefaultFile() {
    try {

      if (defaultFile == null) {
        // Assigns and returns in one step so later calls skip the lookup; on failure the error is
        // logged, null is returned and the next call tries again.
        return defaultFile = getFile("default.properties");
      } else {
        return defaultFile;
      }
    } catch (Exception e) {
      logger.error(ExceptionUtils.getStackTrace(e));
    }

    return null;
  }

  public static void setDefaultFile(ConfigFile file) {
    // Unlike getFile, this does not create a missing file, and it does not add the file to the
    // registry.
    if (!file.toFile().exists()) {
      throw new ConfigFileNotFoundException("Can not set config file to " + file.toFile().getPath() + " as default because it does not exist");
    }

    defaultFile = file;
  }

  public static List<ConfigFile> getFiles() {
    return files;
  }

  public static void reloadFiles() {
    for (ConfigFile file : getFiles()) {
      file.reload();
    }
  }

  public static synchronized ConfigFile getFile(String file) throws IOException {
    final Path path = resolvePath(file);

    for (ConfigFile configFile : files) {
      // Path.equals compares resolved paths without normalizing, so "x/../a.properties" and
      // "a.properties" become separate entries.
      if (configFile.getFile().toPath().equals(path)) {
        return configFile;
      }
    }

    final File resolvedFile = new File(path.toString());

    if (!resolvedFile.exists()) {
      // Creates an empty file so ConfigFile can open it for reading.
      createFile(path);
    }

    final ConfigFile configFile = new ConfigFile(resolvedFile);
    files.add(configFile);

    return configFile;
  }

  /**
   * The file is looked up in the root directory, like getFile does.
   */
  public static boolean fileExists(String file) {
    return resolvePath(file).toFile().exists();
  }

  /**
   * The file is created in the root directory, like getFile does.
   */
  public static ConfigFile createFile(String file) throws IOException, ConfigException {
    createFile(resolvePath(file));

    // The createFile call above throws IOException if the file already exists, so this only
    // registers newly created files.
    return getFile(file);
  }

  public static void createFile(Path file) throws IOException, ConfigException {
    final File newFile = new File(file.toString());

    if (newFile.exists()) {
      throw new IOException("File " + file + " already exists");
    }

    newFile.createNewFile();
  }

  private static Path resolvePath(String file) {
    return resolvePath(Paths.get(file));
  }

  private static Path resolvePath(Path file) {
    final Path rootPath = Paths.get(FileSystem.getRootDirectory().toString());
    // Resolving an absolute path returns it unchanged, so absolute names are not placed under the
    // root directory.
    return rootPath.resolve(file);
  }
}
