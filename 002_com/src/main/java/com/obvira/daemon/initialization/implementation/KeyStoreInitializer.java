/*
 * Checks the keystore only when a keystore file is configured. The file must exist and a password
 * must be set, or startup fails, while a self-signed certificate only logs a warning.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.common.security.keyStore.KeyStore;

public class KeyStoreInitializer extends InitializerImplementation {
    @Override
    public void initialize() throws Exception {
        // With no configured file, every check is skipped.
        if (KeyStore.hasFile()) {
            if (!KeyStore.getFile().exists()) {
                throw new RuntimeException("Keystore file does not exist");
            }

            if (!KeyStore.hasPassword()) {
                throw new RuntimeException("Keystore password is not set");
            }

            if (KeyStore.isSelfSigned()) {
                Application.logger.warn("Certificate is self signed");
            }
        }

        super.initialize();
    }
}
