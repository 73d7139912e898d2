/*
 * Network modes a container can use, each paired with a lowercase string name, with a lookup from
 * that name back to the constant.
 */
package com.obvira.daemon.docker.container.network;

public enum DockerContainerNetworkModeEnum
{
    BRIDGE("bridge"),
    NONE("none"),
    CONTAINER("container"),
    HOST("host"),
    DEFAULT("default");

    private final String name;

    DockerContainerNetworkModeEnum(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Linear scan over the five constants using exact, case-sensitive equals, so "Bridge" or null
     * matches nothing and throws IllegalArgumentException instead of returning null.
     */
    public static DockerContainerNetworkModeEnum fromString(String mode)
    {
        for (DockerContainerNetworkModeEnum networkModeEnum : values())
        {
            if (networkModeEnum.getName().equals(mode))
            {
                return networkModeEnum;
            }
        }

        throw new IllegalArgumentException("Network mode " + mode + " does not exist");
    }
}
