/*
 * Reads and writes the keystore file path, password and self-signed flag under security.keystore.*
 * keys in the default config file, and checks whether a password opens a keystore file. The file
 * and password getters throw KeyStoreException when their key is absent, so callers check hasFile
 * or hasPassword first or handle the exception. validatePassword loads the file with the
 * platform's default keystore type and reports a wrong password as false rather than as an
 * exception.
 */
package com.obvira.daemon.common.security.keyStore;

import com.obvira.daemon.common.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class KeyStore
{
    public static File getFile() throws IOException, KeyStoreException {
        if (!hasFile()) {
            throw new KeyStoreException("No keystore file is set");
        }

        return new File(Config.getDefaultFile().getValue("security.keystore.file"));
    }

    public static Boolean hasFile() throws IOException {
        return Config.getDefaultFile().valueExists("security.keystore.file");
    }

    public static void setFile(File file) throws IOException {
        // Stores the path as given, so a relative File stays relative and is resolved against the
        // working directory when read back.
        Config.getDefaultFile().setValue("security.keystore.file", file.getPath());
    }

    public static String getPassword() throws IOException, KeyStoreException {
        if (!hasPassword()) {
            throw new KeyStoreException("No keystore password is set");
        }

        return Config.getDefaultFile().getValue("security.keystore.password");
    }

    public static boolean hasPassword() throws IOException {
        return Config.getDefaultFile().valueExists("security.keystore.password");
    }

    public static void setPassword(String password) throws IOException {
        Config.getDefaultFile().setValue("security.keystore.password", password);
    }

    /**
     * Throws KeyStoreException through getFile when no keystore file is configured.
     */
    public static boolean validatePassword(String password) throws IOException, SecurityException, KeyStoreException {
        return validatePassword(getFile(), password);
    }

    public static boolean validatePassword(File keyStoreFile, String password) throws IOException, SecurityException, KeyStoreException {
        // getInstance throws KeyStoreException if the default type is not supported.
        java.security.KeyStore keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());

        try (FileInputStream fileInputStream = new FileInputStream(keyStoreFile)) {
            // KeyStore.load reports a wrong password as an IOException whose cause is
            // UnrecoverableKeyException.
            keyStore.load(fileInputStream, password.toCharArray());
        } catch (CertificateException | NoSuchAlgorithmException e) {
            // Certificate or algorithm failures while loading are reported as an invalid password.
            return false;
        } catch (IOException e) {
            // Other IOExceptions, such as a missing or unreadable file, have a different cause and
            // are rethrown.
            if (e.getCause() instanceof UnrecoverableKeyException) {
                return false;
            }
            throw e;
        }

        return true;
    }

    public static Boolean isSelfSigned() throws Exception {
        // Returns false when the key is absent; the existence check comes first so the typed read
        // only runs on a stored value.
        return Config.getDefaultFile().valueExists("security.keystore.isSelfSigned") && Config.getDefaultFile().getValue("security.keystore.isSelfSigned", Boolean.class);
    }

    public static void setIsSelfSigned(boolean isSelfSigned) throws IOException {
        Config.getDefaultFile().setValue("security.keystore.isSelfSigned", isSelfSigned);
    }
}
