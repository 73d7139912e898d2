/*
 * Runs the licence check and the authentication check, then starts the API server, the remote
 * file-system hosts and the hotlink update in parallel and waits for all three. A licence or
 * authentication failure propagates to the caller as an exception, while a failure in any parallel
 * task is logged and ends the process with exit code 1.
 */
package com.obvira.daemon;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.license.Licenses;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.license.License;
import com.obvira.daemon.license.LicenseValidation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Init
{
    private static Logger logger = LoggerFactory.getLogger(Init.class);

    public static void init() throws Exception
    {
        initLicense();

        if (!Authentication.isAuthenticated()) {
            throw new Exception("Could not authenticate");
        }

        // Four threads for three tasks, so none of them waits for a free thread.
        ExecutorService       threadPool = Executors.newFixedThreadPool(4);
        List<Future<Void>>    futures    = new ArrayList<>();

        futures.add(threadPool.submit(Init::initApiServer));
        futures.add(threadPool.submit(Init::initRemoteFileSystemHosts));
        futures.add(threadPool.submit(Init::initFileSystemHotlinks));

        // shutdown stops new submissions but lets the three tasks finish; awaitTermination then
        // blocks with no practical time limit until they are done.
        threadPool.shutdown();
        threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

        try {
            // get rethrows a task's exception wrapped in ExecutionException; futures are checked
            // in submission order, so the first failed one in that order decides the logged
            // message.
            for (Future<Void> future : futures) {
                future.get();
            }
        }
        catch (Exception exception) {
            logger.error(exception.getMessage());
            exception.printStackTrace();
            System.exit(1);
        }
    }

    private static void initLicense() throws Exception
    {
        // Logged before License.validate, so the ID is in the log even when validation throws.
        String id = Licenses.getCurrent().getSystems().getCurrent().getId();

        logger.info("System ID " + id);

        License.validate();

        LicenseValidation.initPeriodicChecks();
    }

    /**
     * Returning Void makes these Callables for submit, so any exception they throw reaches
     * future.get.
     */
    private static Void initApiServer()
    {
        ApiServer.start();

        return null;
    }

    private static Void initRemoteFileSystemHosts() throws Exception
    {
        RemoteFileSystemHosts.start();

        return null;
    }

    private static Void initFileSystemHotlinks() throws Exception
    {
        Hotlinks.update();

        return null;
    }
}
