package com.obvira.daemon.api.server;

import com.obvira.daemon.api.server.route.Routes;
import com.obvira.daemon.docker.container.DockerContainerNotFoundException;
import com.obvira.daemon.docker.image.DockerImageNotFoundException;
import com.obvira.daemon.fileSystem.file.FileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessionNotFoundException;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserNotFoundException;
import com.obvira.daemon.network.port.PortDoesNotExistException;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcessNotRunningException;
import com.obvira.daemon.relay.server.RelayServerInstanceNotFoundException;
import com.obvira.daemon.system.user.SystemUserNotFoundException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The daemon's API server: a common server that, once started, serves every route of Routes and
 * maps the daemon's own exceptions to their statuses. Every instance created here is kept in one
 * list, so the shutdown hook can stop what the initializers started.
 */
public class ApiServer extends com.obvira.daemon.common.api.server.ApiServer {
    private static final List<ApiServer> instances = new CopyOnWriteArrayList<>();

    public static ApiServer createInstance() {
        ApiServer instance = new ApiServer();
        instances.add(instance);

        return instance;
    }

    public static List<ApiServer> getInstances() {
        return instances;
    }

    @Override
    public void start() throws Exception {
        if (isRunning()) {
            return;
        }

        super.start();

        // Spark picks the handler registered for the closest class in the exception's hierarchy,
        // so these keep their own status over the generic 400.
        getExceptionManager().createHandler(ProcessNotFoundException.class, 404).register();
        getExceptionManager().createHandler(ChildProcessNotFoundException.class, 404).register();
        getExceptionManager().createHandler(PortDoesNotExistException.class, 404).register();
        getExceptionManager().createHandler(FileDownloaderSessionNotFoundException.class, 404).register();
        getExceptionManager().createHandler(SystemUserNotFoundException.class, 404).register();
        getExceptionManager().createHandler(RemoteFileSystemUserNotFoundException.class, 404).register();
        getExceptionManager().createHandler(RelayServerInstanceNotFoundException.class, 404).register();
        getExceptionManager().createHandler(DockerContainerNotFoundException.class, 404).register();
        getExceptionManager().createHandler(DockerImageNotFoundException.class, 404).register();
        getExceptionManager().createHandler(ChildProcessNotRunningException.class, 409).register();
        getExceptionManager().createHandler(FileAlreadyExistsException.class, 409).register();

        new Routes(this).register();
    }
}
