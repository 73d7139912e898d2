package com.obvira.daemon.api.server;

import java.io.File;

/**
 * The daemon's name for the common key store, so callers in this package can use it unqualified.
 */
public class ApiServerKeyStore extends com.obvira.daemon.common.api.server.ApiServerKeyStore {
    public ApiServerKeyStore(File file, String password) {
        super(file, password);
    }
}
