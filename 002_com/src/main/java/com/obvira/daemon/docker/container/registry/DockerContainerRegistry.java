/*
 * Keeps one DockerContainerRegistryFile per resolved path in a static list, so repeated lookups of
 * the same path share one set of in-memory entries. getFile resolves a name against the
 * file-system root directory and returns the cached instance whose path matches. Otherwise it
 * creates the file if it is absent, loads it and caches the result. getDefaultFile memoizes the
 * registry for docker-container-registry.json, and any failure becomes a logged stack trace and a
 * null result.
 */
package com.obvira.daemon.docker.container.registry;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DockerContainerRegistry
{
    private static final Logger logger = LoggerFactory.getLogger(DockerContainerRegistryFile.class);
    private static final List<DockerContainerRegistryFile> files = new ArrayList<>();
    private static DockerContainerRegistryFile defaultFile;

    /**
     * Not synchronized itself, so two first callers may both see null. getFile's lock and cache
     * still hand both of them the same instance.
     */
    public static DockerContainerRegistryFile getDefaultFile()
    {
        try
        {
            if (defaultFile == null)
            {
                defaultFile = getFile("docker-container-registry.json");
                return defaultFile;
            }

            return defaultFile;
        }
        catch (Exception exception)
        {
            logger.error(ExceptionUtils.getStackTrace(exception));
        }

        return null;
    }

    public static synchronized DockerContainerRegistryFile getFile(String file) throws Exception
    {
        Path path = resolvePath(file);

        // Matching uses exact Path equality without normalizing, so a spelling such as "./x.json"
        // resolves to a different Path than "x.json" and gets its own cached instance.
        for (DockerContainerRegistryFile registryFile : files)
        {
            if (registryFile.getFile().toPath().equals(path))
            {
                return registryFile;
            }
        }

        java.io.File newFile = new java.io.File(path.toString());

        // The file must exist before construction, because the DockerContainerRegistryFile
        // constructor reads it at once with a FileInputStream, which throws on a missing file.
        if (!newFile.exists())
        {
            Config.createFile(path);
        }

        DockerContainerRegistryFile dockerContainerRegistryFile = new DockerContainerRegistryFile(newFile);
        files.add(dockerContainerRegistryFile);

        return dockerContainerRegistryFile;
    }

    private static Path resolvePath(String path)
    {
        return resolvePath(Paths.get(path));
    }

    /**
     * Relative names end up under the root directory; an absolute path is returned unchanged by
     * Path.resolve.
     */
    private static Path resolvePath(Path path)
    {
        Path rootPath = Paths.get(FileSystem.getRootDirectory().toString());
        return rootPath.resolve(path);
    }
}
