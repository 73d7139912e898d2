/*
 * Installs and uninstalls the daemon's configuration. install ensures daemon.properties exists,
 * marks the state as in progress, validates the command-line arguments and asks the interactive
 * questions. It then sets the API domain, authentication token and key store, taking each
 * command-line argument when given over the matching answer, and creates the daemon's required
 * files. On success it marks the state installed; any failure resets the state to not installed
 * and rethrows. uninstall only deletes daemon.properties.
 */
package com.obvira.daemon.installer;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;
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

public class Installer extends com.obvira.daemon.common.installer.Installer {

	public static void install() throws Exception {
		if (!Config.fileExists("daemon.properties")) {
			Config.createFile("daemon.properties");
		}

		setState(InstallerStateEnum.inProgress);

		try {
			// Validation runs before the questions, so a bad keystore argument fails before any
			// prompting.
			validateArguments();

			UserInterface ui = new UserInterface();
			UserInterfaceQuestionsResult result = ui.askQuestions();

			// Each setting takes the command-line value when it is non-null, and otherwise the
			// matching answer from the questions.
			ApiClientConfig.setDomain(Application.args.installerApiDomain != null ? Application.args.installerApiDomain : result.apiClientDomain);

			AuthenticationToken authenticationToken = (Application.args.installerAuthenticationToken != null ? Authentication.getToken(Application.args.installerAuthenticationToken) : result.authenticationToken);

			Authentication.setCurrentToken(authenticationToken);
			ApiClientConfig.setVersion("1");

			KeyStore.setFile(Application.args.installerKeyStoreFile != null ? new File(Application.args.installerKeyStoreFile) : result.security.keyStoreFile);
			KeyStore.setPassword(Application.args.installerKeyStorePassword != null ? Application.args.installerKeyStorePassword : result.security.keyStorePassword);
			KeyStore.setIsSelfSigned(Application.args.installerKeyStoreIsSelfSigned != null ? Application.args.installerKeyStoreIsSelfSigned : result.security.keyStoreIsSelfSigned);

			try {
				// Any exception other than RequiredFileAlreadyExistsException propagates to the
				// outer catch and aborts the install.
				RequiredFiles.create("daemon", FileSystem.getRootDirectory(), true);
			} catch (RequiredFileAlreadyExistsException exception) {
				// Files already in place are kept as they are
			}
		} catch (Exception exception) {
			// Every failure, including a validation error, sets the state back to not installed
			// before rethrowing, so an interrupted run is never left marked in progress or
			// installed.
			setState(InstallerStateEnum.notInstalled);

			throw exception;
		}

		setState(InstallerStateEnum.installed);
	}

	public static void uninstall() throws IOException {
		if (Config.fileExists("daemon.properties")) {
			Config.getFile("daemon.properties").delete();
		}
	}

	private static void validateArguments() throws Exception {
		// The keystore file and password must be given together or not at all. For example, a file
		// without a password is rejected, while giving neither leaves both to the interactive
		// answers.
		if ((Application.args.installerKeyStoreFile != null && Application.args.installerKeyStorePassword == null) || (Application.args.installerKeyStoreFile == null && Application.args.installerKeyStorePassword != null)) {
			throw new InstallerException("Must supply both a keystore file and password");
		}

		if (Application.args.installerKeyStoreFile != null) {
			File keyStoreFile = new File(Application.args.installerKeyStoreFile);

			if (!keyStoreFile.exists()) {
				throw new InstallerException("Keystore file does not exist");
			}

			// A false result from KeyStore.validatePassword aborts the install before any API,
			// token or key store setting is applied.
			if (!KeyStore.validatePassword(keyStoreFile, Application.args.installerKeyStorePassword)) {
				throw new InstallerException("Invalid keystore password");
			}
		}
	}

}
