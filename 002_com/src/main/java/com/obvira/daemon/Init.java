/*
 * Startup steps for the daemon, each a static method that reads or sets shared static state such
 * as Config, FileSystem, Network and KeyStore. Earlier steps check what the service starters later
 * rely on: initApiClient requires daemon.properties, and initKeyStore checks the key store that
 * the HTTPS server uses. initServices validates the license and requires authentication before
 * doing anything else. It then runs the service starters in parallel on a thread pool and ends the
 * process with status 1 if any starter threw. Dependency installs each get their own thread, run
 * one at a time, and each shows a console progress bar.
 */
package com.obvira.daemon;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServerKeyStore;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.api.client.ApiClientConfigValidationResult;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.dependency.install.InstallerManagerProgress;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.license.License;
import com.obvira.daemon.license.LicenseValidation;
import com.obvira.daemon.license.Licenses;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.process.crash.GlobalCrashManager;
import com.obvira.daemon.system.hardware.processor.Processor;
import com.obvira.daemon.system.hardware.processor.Processors;
import com.obvira.daemon.system.hardware.processor.governor.ProcessorGovernors;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import me.tongfei.progressbar.ProgressBar;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Init {
    private static final Logger logger = LoggerFactory.getLogger(Init.class);

    public static void initDependencies() throws Exception {
        List<Thread> threads = new ArrayList<>();

        for (Dependency dependency : Dependencies.getAll()) {
            // Skips dependencies that are already installed and those reporting not available; if
            // none are left, no thread is created.
            if (dependency.isInstalled() || !dependency.isAvailable()) {
                continue;
            }

            Thread thread = new Thread(() -> {
                // The bar runs from 0 to 100, and try-with-resources closes it whether the install
                // ends normally or fails.
                try (ProgressBar progressBar = new ProgressBar("Installing " + dependency.getName() + "...", 100)) {
                    dependency.getInstallManager().onInstallProgress((InstallerManagerProgress progress) -> {
                        // Percentages are rounded up before stepping, so 42.1 moves the bar to 43;
                        // an installer message replaces the bar's extra text only when it is
                        // non-null.
                        progressBar.stepTo(Double.valueOf(Math.ceil(progress.getPercentage())).longValue());

                        if (progress.getMessage() != null) {
                            progressBar.setExtraMessage(progress.getMessage());
                        }
                    });

                    dependency.getInstallManager().install();
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            });
            threads.add(thread);
        }

        // Each thread is started and then joined before the next one starts, so installs run one
        // after another and the method returns only when all have ended.
        for (Thread thread : threads) {
            thread.start();
            thread.join();
        }
    }

    public static void initNetwork() throws UnknownHostException {
        // A command-line IP overrides Network's address. InetAddress.getByName resolves host names
        // and throws UnknownHostException when it cannot. Without the argument, the address
        // Network already holds is logged unchanged.
        if (Application.args.ip != null) {
            Network.setIp(InetAddress.getByName(Application.args.ip));
        }

        Application.logger.info("Binding to IP " + Network.getIp().getHostAddress());
    }

    public static void initConfig() throws IOException {
        // Makes daemon.properties the default config file and logs its path.
        Config.setDefaultFile(Config.getFile("daemon.properties"));
        Application.logger.info("Using " + Config.getDefaultFile().toFile().getPath() + " as default config file");
    }

    public static void initFileSystem() {
        // A root directory set earlier is kept; only when none is set does this fall back to the
        // directory FileSystemHelpers reports for the Main class.
        if (FileSystem.getRootDirectory() == null) {
            FileSystem.setRootDirectory(FileSystemHelpers.getOwnDirectory(Main.class));
        }

        Application.logger.info("Root directory set to " + FileSystem.getRootDirectory().getPath());
    }

    public static void initWindows() throws Exception {
        WindowsBridge.install();
    }

    public static void initApiClient() throws Exception {
        // Fails early if daemon.properties is missing. The command-line domain and version are
        // applied before validation, so they are checked too.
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

        if (!apiClientConfigValidationResult.isValid()) {
            // An invalid result throws with its own message, or with a generic one when that
            // message is null.
            throw new RuntimeException(apiClientConfigValidationResult.getMessage() != null ? apiClientConfigValidationResult.getMessage() : "Invalid API client config");
        }
    }

    public static void initKeyStore() throws Exception {
        // Checks run only when a key store file is configured; with none, nothing is checked here
        // and initHttpsApiServer later starts no HTTPS server. A missing file or an unset password
        // aborts startup, while a self-signed certificate only logs a warning.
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
    }

    public static void initServices() throws Exception {
        // License validation and the authentication check come before any service starts; if
        // authentication fails, this throws and no server is started.
        initLicense();

        if (!Authentication.isAuthenticated()) {
            throw new Exception("Could not authenticate");
        }

        // Seven starters share four threads, so some wait for a free thread. Each starter returns
        // Void so it can be submitted as a Callable, and its checked exceptions are kept in its
        // Future.
        ExecutorService threadPool = Executors.newFixedThreadPool(4);
        List<Future<Void>> futures = new ArrayList<>();

        futures.add(threadPool.submit(Init::initHttpApiServer));
        futures.add(threadPool.submit(Init::initHttpsApiServer));
        futures.add(threadPool.submit(Init::initSshServer));
        futures.add(threadPool.submit(Init::initRemoteFileSystemHosts));
        futures.add(threadPool.submit(Init::initFileSystemHotlinks));
        futures.add(threadPool.submit(Init::initChildProcessGlobalCrashManager));
        futures.add(threadPool.submit(Init::initProcessorGovernors));

        // shutdown accepts no new tasks, and awaiting for Long.MAX_VALUE seconds blocks until
        // every starter has finished.
        threadPool.shutdown();
        threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

        try {
            // Futures are read in submit order. The first one whose starter threw raises an
            // ExecutionException, which is logged and ends the process with exit status 1.
            for (Future<Void> future : futures) {
                future.get();
            }
        } catch (Exception e) {
            logger.error(ExceptionUtils.getStackTrace(e));
            System.exit(1);
        }
    }

    private static void initLicense() throws Exception {
        // Logs the id of the current system taken from the current license, validates the license,
        // then calls LicenseValidation.initPeriodicChecks.
        String id = Licenses.getCurrent().getSystems().getCurrent().getId();
        logger.info("System ID " + id);

        License.validate();
        LicenseValidation.initPeriodicChecks();
    }

    public static Void initHttpApiServer() throws Exception {
        ApiServer httpInstance = ApiServer.createInstance();

        // The port comes from api.server.http.port in daemon.properties, read as an Integer, when
        // that key exists; without the key the port is 2145.
        httpInstance.setPort(
                Config.getFile("daemon.properties").valueExists("api.server.http.port") ?
                Config.getFile("daemon.properties").getValue("api.server.http.port", Integer.class) : 2145
        );

        httpInstance.start();

        return null;
    }

    private static Void initHttpsApiServer() throws Exception {
        // The HTTPS server is created only when both a key store file and its password are set;
        // otherwise this returns without starting anything.
        if (KeyStore.hasFile() && KeyStore.hasPassword()) {
            ApiServer httpsInstance = ApiServer.createInstance();
            httpsInstance.setKeyStore(new ApiServerKeyStore(KeyStore.getFile(), KeyStore.getPassword()));

            // Uses the same lookup as the HTTP port, but with api.server.https.port and a default
            // of 2147.
            httpsInstance.setPort(
                    Config.getFile("daemon.properties").valueExists("api.server.https.port") ?
                    Config.getFile("daemon.properties").getValue("api.server.https.port", Integer.class) : 2147
            );

            httpsInstance.start();
        }

        return null;
    }

    private static Void initProcessorGovernors() throws Exception {
        // When enforcement is not wanted or governors are unavailable, this returns normally, so
        // startup goes on.
        if (!ProcessorGovernors.shouldEnforcePerformanceGovernor()) {
            return null;
        }

        if (!ProcessorGovernors.isAvailable()) {
            logger.warn("Processor governors are not available");
            return null;
        }

        try {
            List<Processor> processors = Processors.getAll();

            for (Processor processor : processors) {
                processor.enforcePerformanceGovernor();
            }

            logger.info("Enforced performance governor for all " + processors.size() + " processors");
        } catch (Exception e) {
            logger.error("Could not enforce performance governor for processors " + e.getMessage());
        }

        return null;
    }

    private static Void initSshServer() throws IOException {
        return null;
    }

    private static Void initChildProcessGlobalCrashManager() {
        GlobalCrashManager.initializeWorker();
        return null;
    }

    private static Void initRemoteFileSystemHosts() throws Exception {
        RemoteFileSystemHosts.start();
        return null;
    }

    private static Void initFileSystemHotlinks() throws Exception {
        Hotlinks.update();
        return null;
    }

}
