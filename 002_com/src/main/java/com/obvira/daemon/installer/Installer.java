/*
 * Installs and uninstalls the daemon's configuration. install makes sure daemon.properties exists
 * and marks the state as in progress. It then validates the key store arguments, asks
 * UserInterface for anything not given on the command line, stores the API domain, token, API
 * version and key store settings, and creates the daemon's required files. Any failure resets the
 * state to notInstalled and rethrows; success sets it to installed. Each setting takes the
 * command-line argument when present and the prompted answer otherwise, which works because
 * UserInterface only asks for values whose argument is null.
 */
package com.obvira.daemon.installer;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.token.AuthenticationToken;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.fileSystem.file.registered.RequiredFileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.registered.RequiredFiles;
import com.obvira.daemon.installer.userInterface.UserInterface;
import com.obvira.daemon.installer.userInterface.UserInterfaceQuestionsResult;

import java.io.File;
import java.io.IOException;

public class Installer extends com.obvira.daemon.common.installer.Installer
{
    public static void install() throws Exception
    {
        // An existing daemon.properties is reused rather than replaced.
        if (!Config.fileExists("daemon.properties"))
        {
            Config.createFile("daemon.properties");
        }

        // The state is set before the try, so a failure anywhere below is caught and resets it to
        // notInstalled.
        Installer.setState(InstallerStateEnum.inProgress);

        try
        {
            // Validation runs before any prompt, so bad key store arguments fail before the user
            // is asked anything.
            Installer.validateArguments();

            // The secure flag changes only when it is given as an argument, because the prompts
            // never ask for it. It is set before the prompts, whose token check uses it.
            if (Application.args.installerApiIsSecure != null) {
                ApiClientConfig.setIsSecure(Application.args.installerApiIsSecure);
            }

            UserInterface ui = new UserInterface();
            UserInterfaceQuestionsResult result = ui.askQuestions();
            ApiClientConfig.setDomain(Application.args.installerApiDomain != null
                    ? Application.args.installerApiDomain
                    : result.apiClientDomain
            );
            // A token argument is turned into a token through Authentication.getToken; otherwise
            // the prompt has already built an AuthenticationToken.
            AuthenticationToken authenticationToken = Application.args.installerAuthenticationToken != null
                    ? Authentication.getToken(Application.args.installerAuthenticationToken)
                    : result.authenticationToken;
            Authentication.setCurrentToken(authenticationToken);
            // The version is fixed at 1, matching the /v1/ path that the token check in
            // UserInterface uses.
            ApiClientConfig.setVersion("1");
            // validateArguments allows only both or neither of the key store file and password
            // arguments, so the file and the password here always come from the same source.
            KeyStore.setFile(Application.args.installerKeyStoreFile != null
                    ? new File(Application.args.installerKeyStoreFile)
                    : result.security.keyStoreFile
            );
            KeyStore.setPassword(Application.args.installerKeyStorePassword != null
                    ? Application.args.installerKeyStorePassword
                    : result.security.keyStorePassword
            );
            KeyStore.setIsSelfSigned(Application.args.installerKeyStoreIsSelfSigned != null
                    ? Application.args.installerKeyStoreIsSelfSigned
                    : result.security.keyStoreIsSelfSigned
            );

            // Required files that already exist are not an error, so running install again over an
            // existing setup still completes.
            try
            {
                RequiredFiles.create("daemon", FileSystem.getRootDirectory(), true);
            }
            catch (RequiredFileAlreadyExistsException ignored) {}
        }
        catch (Exception exception)
        {
            // Any exception, including InstallerException from validation, leaves the state
            // notInstalled before it propagates unchanged.
            Installer.setState(InstallerStateEnum.notInstalled);

            throw exception;
        }

        Installer.setState(InstallerStateEnum.installed);
    }

    /**
     * Deletes daemon.properties when it exists and does nothing otherwise; this method removes
     * nothing else.
     */
    public static void uninstall() throws IOException
    {
        if (Config.fileExists("daemon.properties"))
        {
            Config.getFile("daemon.properties").delete();
        }
    }

    /**
     * Checks only the key store arguments: both or neither of file and password must be given, the
     * file must exist, and the password must open it. For example, a file without a password
     * throws "Must supply both a keystore file and password".
     */
    private static void validateArguments() throws Exception
    {
        if ((Application.args.installerKeyStoreFile != null && Application.args.installerKeyStorePassword == null)
                || (Application.args.installerKeyStoreFile == null && Application.args.installerKeyStorePassword != null)
        ) {
            throw new InstallerException("Must supply both a keystore file and password");
        }

        // Reached only when both arguments are set or both are null, so checking the file alone is
        // enough.
        if (Application.args.installerKeyStoreFile != null)
        {
            File keyStoreFile = new File(Application.args.installerKeyStoreFile);

            if (!keyStoreFile.exists())
            {
                throw new InstallerException("Keystore file does not exist");
            }

            if (!KeyStore.validatePassword(keyStoreFile, Application.args.installerKeyStorePassword))
            {
                throw new InstallerException("Invalid keystore password");
            }
        }
    }

    /**
     * True only when the stored state is exactly installed; an interrupted run left at inProgress
     * counts as not installed.
     */
    public static boolean isInstalled() throws Exception
    {
        return Installer.getState() == InstallerStateEnum.installed;
    }
}
