/*
 * Prepares the API client during startup. It requires daemon.properties to exist and lets
 * command-line arguments override the configured domain and version. It then validates the
 * resulting config and logs the base URL before handing on to the base initializer. Any failure
 * throws, so super.initialize never runs.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.api.client.ApiClientConfigValidationResult;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiClientInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(ApiClientInitializer.class);

    @Override
    public void initialize() throws Exception {
        // Checked before any override is applied, so a missing file aborts startup even when both
        // domain and version come from arguments.
        if (!Config.fileExists("daemon.properties")) {
            throw new ConfigException("daemon.properties does not exist");
        }

        if (Application.args.apiClientDomain != null) {
            ApiClientConfig.setDomain(Application.args.apiClientDomain);
        }

        if (Application.args.apiClientVersion != null) {
            ApiClientConfig.setVersion(Application.args.apiClientVersion);
        }

        ApiClientConfigValidationResult apiClientConfigValidationResult = ApiClientConfig.validate();

        // A failed validation becomes a RuntimeException that uses the result's message, or a
        // generic text when that message is null.
        if (!apiClientConfigValidationResult.isValid()) {
            throw new RuntimeException(
                apiClientConfigValidationResult.getMessage() != null
                    ? apiClientConfigValidationResult.getMessage() : "Invalid API client config"
            );
        }

        logger.info("Using API client " + (ApiClientConfig.isSecure() ? "https" : "http") + "://"
            + ApiClientConfig.getDomain() + "/v" + ApiClientConfig.getVersion());

        super.initialize();
    }
}
