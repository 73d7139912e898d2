/*
 * Entry point of the docker-java implementation. One static DockerClient, built lazily from the
 * default client configuration over an Apache HTTP transport, serves the container, repository and
 * image helpers that each instance creates with a reference to itself. isRunning pings the daemon
 * and reports any runtime failure as not running. Because the client is static, every DockerImpl
 * talks to the daemon chosen when getClient is first called.
 */
package com.obvira.daemon.docker.implementation.generic;

import com.obvira.daemon.docker.implementation.generic.container.DockerContainersImpl;
import com.obvira.daemon.docker.implementation.generic.image.DockerImagesImpl;
import com.obvira.daemon.docker.implementation.generic.repository.DockerRepositoriesImpl;
import com.obvira.daemon.docker.implementation.interfaces.IDockerImpl;
import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import com.github.dockerjava.httpclient5.ApacheDockerHttpClient;
import com.github.dockerjava.transport.DockerHttpClient;

public class DockerImpl implements IDockerImpl
{
    private static DockerClient client;
    private final DockerContainersImpl containers = new DockerContainersImpl(this);
    private final DockerRepositoriesImpl repositories = new DockerRepositoriesImpl(this);
    private final DockerImagesImpl images = new DockerImagesImpl(this);

    @Override
    public boolean isRunning()
    {
        try
        {
            getClient().pingCmd().exec();
            return true;
        }
        catch (RuntimeException runtimeException)
        {
            return false;
        }
    }

    @Override
    public DockerContainersImpl getContainers()
    {
        return this.containers;
    }

    @Override
    public DockerRepositoriesImpl getRepositories()
    {
        return this.repositories;
    }

    @Override
    public DockerImagesImpl getImages()
    {
        return this.images;
    }

    /**
     * static synchronized locks on the class, so concurrent first calls create only one client;
     * every later call still takes the lock.
     */
    public synchronized static DockerClient getClient()
    {
        if (DockerImpl.client == null)
        {
            DockerImpl.client = DockerImpl.createClient();
        }

        return DockerImpl.client;
    }

    /**
     * Builds a new client on each call. Only getClient caches one, so calling this directly
     * bypasses the shared instance.
     */
    public static DockerClient createClient()
    {
        DockerClientConfig config = createConfig();
        DockerHttpClient httpClient = DockerImpl.createHttpClient(config);
        return DockerClientImpl.getInstance(config, httpClient);
    }

    public static DockerHttpClient createHttpClient(DockerClientConfig config)
    {
        return new ApacheDockerHttpClient.Builder()
            .dockerHost(config.getDockerHost())
            .sslConfig(config.getSSLConfig())
            .maxConnections(99999)
            .build();
    }

    public static DockerClientConfig createConfig()
    {
        // The default builder takes DOCKER_HOST and related settings from environment variables
        // and system properties.
        DefaultDockerClientConfig.Builder config = DefaultDockerClientConfig.createDefaultConfigBuilder();
        return config.build();
    }
}
