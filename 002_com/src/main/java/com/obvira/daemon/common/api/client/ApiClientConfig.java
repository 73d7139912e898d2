/*
 * Reads and writes the API client settings, namely the security flag, the version and the domain,
 * each under its own api.client key in the default config file. validate reports whether the
 * version and domain that ApiQuery needs to build request addresses are both present.
 */
package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.config.Config;

public class ApiClientConfig {
    /**
     * With no stored value the client counts as secure, so security stays on unless it is
     * explicitly turned off.
     */
    public static boolean isSecure() throws Exception {
        if (!Config.getDefaultFile().valueExists("api.client.security.enabled")) {
            return true;
        }

        return Config.getDefaultFile().getValue("api.client.security.enabled", Boolean.class);
    }

    public static void setIsSecure(boolean isSecure) throws Exception {
        Config.getDefaultFile().setValue("api.client.security.enabled", isSecure);
    }

	public static String getVersion() throws Exception {
		return Config.getDefaultFile().getValue("api.client.version");
	}

	public static boolean hasVersion() throws Exception {
        return Config.getDefaultFile().valueExists("api.client.version");
	}

	public static void setVersion(String version) throws Exception {
        Config.getDefaultFile().setValue("api.client.version", version);
	}

	public static String getDomain() throws Exception {
        return Config.getDefaultFile().getValue("api.client.domain");
	}

	public static boolean hasDomain() throws Exception {
        return Config.getDefaultFile().valueExists("api.client.domain");
	}

	public static void setDomain(String domain) throws Exception {
        Config.getDefaultFile().setValue("api.client.domain", domain);
	}

    /**
     * Version is checked before domain, so with neither set the message is No version is set.
     */
    public static ApiClientConfigValidationResult validate() throws Exception {
        if (!hasVersion()) {
            return new ApiClientConfigValidationResult(false, "No version is set");
        }

        if (!hasDomain()) {
            return new ApiClientConfigValidationResult(false, "No domain is set");
        }

        return new ApiClientConfigValidationResult(true);
    }
}
