package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.api.client.ApiClientConfigValidationResult;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;

public class ApiClientInitializer extends InitializerImplementation {
    @Override
    public void initialize() throws Exception {
        // The config file must already exist; without it startup fails with ConfigException before
        // any API settings apply.
        if (!Config.fileExists("daemon.properties")) {
            throw new ConfigException("daemon.properties does not exist");
        }

        // Command-line values override configured ones only when given; the validation below
        // checks the merged result.
        if (Application.args.apiClientDomain != null) {
            ApiClientConfig.setDomain(Application.args.apiClientDomain);
        }

        if (Application.args.apiClientVersion != null) {
            ApiClientConfig.setVersion(Application.args.apiClientVersion);
        }

        ApiClientConfigValidationResult apiClientConfigValidationResult = ApiClientConfig.validate();

        // Falls back to a generic message when validation gives none.
        if (!apiClientConfigValidationResult.isValid()) {
            throw new RuntimeException(
                apiClientConfigValidationResult.getMessage() != null
                    ? apiClientConfigValidationResult.getMessage() : "Invalid API client config"
            );
        }

        super.initialize();
    }
}
