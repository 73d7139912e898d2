/*
 * Static accessors for the keystore settings kept in the default config file under the
 * security.keystore.file, security.keystore.password and security.keystore.isSelfSigned keys. The
 * file and password getters throw KeyStoreException when their key is unset, so callers check
 * hasFile or hasPassword first. validatePassword tests a password by loading the resolved file
 * with the JDK KeyStore.
 */
package com.obvira.daemon.common.security.keyStore;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class KeyStore
{
    public static File getFile()
        throws Exception
    {
        if (!hasFile())
        {
            throw new KeyStoreException("No keystore file is set");
        }
        // Reads the path string exactly as setFile stored it. For example, "certs/ks.jks" under
        // the root /opt/app resolves to /opt/app/certs/ks.jks.
        Path path = Paths.get(Config.getDefaultFile().getValue("security.keystore.file"));
        // Relative paths are resolved against the root directory
        return path.isAbsolute() ?
            path.toFile() :
            new File(FileSystem.getRootDirectory().getAbsolutePath() + File.separator + path);
    }

    public static Boolean hasFile()
        throws Exception
    {
        return Config.getDefaultFile().valueExists("security.keystore.file");
    }

    public static void setFile(File file)
        throws Exception
    {
        // Stores getPath() rather than the absolute path, so a relative file stays relative and
        // getFile resolves it against the root directory later.
        Config.getDefaultFile().setValue("security.keystore.file", file.getPath());
    }

    public static String getPassword()
        throws Exception
    {
        if (!hasPassword())
        {
            throw new KeyStoreException("No keystore password is set");
        }
        // The hasPassword check makes a missing key fail with KeyStoreException instead of
        // returning whatever getValue gives for an absent name.
        return Config.getDefaultFile().getValue("security.keystore.password");
    }

    public static boolean hasPassword()
        throws Exception
    {
        return Config.getDefaultFile().valueExists("security.keystore.password");
    }

    public static void setPassword(String password)
        throws Exception
    {
        Config.getDefaultFile().setValue("security.keystore.password", password);
    }

    public static boolean validatePassword(String password)
        throws Exception
    {
        // Resolving the file through getFile throws KeyStoreException before any password check if
        // no keystore file is configured.
        return KeyStore.validatePassword(KeyStore.getFile(), password);
    }

    /**
     * Loads the file with the platform default key store type. Certificate and algorithm failures
     * and a wrong password return false; any other IOException goes to the caller.
     */
    public static boolean validatePassword(File file, String password)
        throws IOException, SecurityException, KeyStoreException
    {
        java.security.KeyStore keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
        try (FileInputStream fileInputStream = new FileInputStream(file))
        {
            // A null password fails here with NullPointerException from toCharArray, and that
            // exception is not caught below.
            keyStore.load(fileInputStream, password.toCharArray());

            return true;
        }
        catch (CertificateException | NoSuchAlgorithmException ignored)
        {
            return false;
        }
        catch (IOException e)
        {
            // A missing file throws FileNotFoundException while the resource is opened; that
            // exception has no UnrecoverableKeyException cause, so it is rethrown.
            if (e.getCause() instanceof UnrecoverableKeyException)
            {
                return false;
            }
            throw e;
        }
    }

    public static Boolean isSelfSigned()
        throws Exception
    {
        // The existence test short-circuits, so an unset flag reads as false without a typed
        // fetch.
        return Config.getDefaultFile().valueExists("security.keystore.isSelfSigned") &&
            Config.getDefaultFile().getValue("security.keystore.isSelfSigned", Boolean.class);
    }

    public static void setIsSelfSigned(boolean isSelfSigned)
        throws Exception
    {
        // Stores a boolean value, which isSelfSigned reads back with Boolean.class.
        Config.getDefaultFile().setValue("security.keystore.isSelfSigned", isSelfSigned);
    }
}
