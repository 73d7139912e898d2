/*
 * Builds the daemon's HTTP API by registering each endpoint with the routes manager of the given
 * ApiServer. Each registration pairs a Spark HTTP method and path pattern with a handler class,
 * and often a JsonResponseTransformer. Every registration except the root path and the two hotlink
 * serve paths chains a before hook that calls AuthenticationHelper.ensureAuthenticated on the
 * daemon's Request and Response wrappers. Many hooks then set the response type to
 * application/json, and the Docker image, repository and container hooks insert
 * DockerStatusHelpers.ensureIsRunning between those two steps. The class holds only the server
 * reference, so no endpoint exists until register is called.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.helpers.authentication.AuthenticationHelper;
import com.obvira.daemon.api.server.helpers.docker.status.DockerStatusHelpers;
import com.obvira.daemon.api.server.response.transformer.JsonResponseTransformer;
import com.obvira.daemon.api.server.route.routes.GetTime;
import com.obvira.daemon.api.server.route.routes.GetUptime;
import com.obvira.daemon.api.server.route.routes.Ping;
import com.obvira.daemon.api.server.route.routes.Root;
import com.obvira.daemon.api.server.route.routes.docker.GetStatus;
import com.obvira.daemon.api.server.route.routes.docker.container.ContainerExists;
import com.obvira.daemon.api.server.route.routes.docker.container.CreateContainer;
import com.obvira.daemon.api.server.route.routes.docker.container.GetContainer;
import com.obvira.daemon.api.server.route.routes.docker.container.GetContainerState;
import com.obvira.daemon.api.server.route.routes.docker.container.GetContainers;
import com.obvira.daemon.api.server.route.routes.docker.container.GetRunningContainers;
import com.obvira.daemon.api.server.route.routes.docker.container.KillContainer;
import com.obvira.daemon.api.server.route.routes.docker.container.QueryContainerStatistics;
import com.obvira.daemon.api.server.route.routes.docker.container.RemoveContainer;
import com.obvira.daemon.api.server.route.routes.docker.container.StartContainer;
import com.obvira.daemon.api.server.route.routes.docker.container.StopContainer;
import com.obvira.daemon.api.server.route.routes.docker.container.io.Attach;
import com.obvira.daemon.api.server.route.routes.docker.container.io.GetOutput;
import com.obvira.daemon.api.server.route.routes.docker.container.io.SendInput;
import com.obvira.daemon.api.server.route.routes.docker.image.GetAllImages;
import com.obvira.daemon.api.server.route.routes.docker.image.GetImage;
import com.obvira.daemon.api.server.route.routes.docker.repository.PullImage;
import com.obvira.daemon.api.server.route.routes.docker.repository.image.GetImagesByTag;
import com.obvira.daemon.api.server.route.routes.fileSystem.GetInformation;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Append;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Create;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Delete;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.GetProperties;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.GetRealPath;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.GetSize;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.IsDirectory;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.MD5Checksum;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Move;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Read;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.SHA1Checksum;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Write;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.compression.GetZipSize;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.compression.UnGZip;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.compression.UnTar;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.compression.UnXZ;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.compression.Unzip;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.MoveContents;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents.GetContents;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents.Walk;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents.WalkDirectories;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.download.Download;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.download.DownloadAsync;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.download.GetDownloadSession;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.group.Copy;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.group.Exists;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.group.MakeExecutable;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.group.compression.Zip;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink.Serve;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink.UpdateAll;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.upload.CreateSession;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.upload.DeleteSession;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.upload.GetSession;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.upload.SessionExists;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.upload.WriteChunk;
import com.obvira.daemon.api.server.route.routes.fileSystem.remote.user.DisconnectSession;
import com.obvira.daemon.api.server.route.routes.fileSystem.remote.user.GetAllSessions;
import com.obvira.daemon.api.server.route.routes.fileSystem.remote.user.GetAllSessionsForUser;
import com.obvira.daemon.api.server.route.routes.network.port.Get;
import com.obvira.daemon.api.server.route.routes.network.port.GetAll;
import com.obvira.daemon.api.server.route.routes.operatingSystem.linux.GetRelease;
import com.obvira.daemon.api.server.route.routes.packageManager.InstallPackage;
import com.obvira.daemon.api.server.route.routes.packageManager.InstallRepository;
import com.obvira.daemon.api.server.route.routes.packageManager.UninstallPackage;
import com.obvira.daemon.api.server.route.routes.packageManager.UninstallRepository;
import com.obvira.daemon.api.server.route.routes.process.GetAllProcess;
import com.obvira.daemon.api.server.route.routes.process.GetProcess;
import com.obvira.daemon.api.server.route.routes.process.GetProcessChildren;
import com.obvira.daemon.api.server.route.routes.process.GetProcessResourceUsage;
import com.obvira.daemon.api.server.route.routes.process.KillProcess;
import com.obvira.daemon.api.server.route.routes.process.LimitProcessResources;
import com.obvira.daemon.api.server.route.routes.process.ProcessExists;
import com.obvira.daemon.api.server.route.routes.process.ProcessHasExited;
import com.obvira.daemon.api.server.route.routes.process.childprocess.ChildProcessExists;
import com.obvira.daemon.api.server.route.routes.process.childprocess.ChildProcessHasExited;
import com.obvira.daemon.api.server.route.routes.process.childprocess.ChildProcessIsRunning;
import com.obvira.daemon.api.server.route.routes.process.childprocess.CreateChildProcess;
import com.obvira.daemon.api.server.route.routes.process.childprocess.DeleteChildProcess;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetAllChildProcesses;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetChildProcess;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetChildProcessDescendants;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetChildProcessExitCode;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetChildProcessesStatistics;
import com.obvira.daemon.api.server.route.routes.process.childprocess.KillChildProcess;
import com.obvira.daemon.api.server.route.routes.process.childprocess.StopChildProcess;
import com.obvira.daemon.api.server.route.routes.process.childprocess.io.GetChildProcessOutput;
import com.obvira.daemon.api.server.route.routes.process.childprocess.io.SendChildProcessInput;
import com.obvira.daemon.api.server.route.routes.process.childprocess.reference.DeleteChildProcessReference;
import com.obvira.daemon.api.server.route.routes.relay.server.GetAllInstances;
import com.obvira.daemon.api.server.route.routes.relay.server.channel.BroadcastMessageToChannel;
import com.obvira.daemon.api.server.route.routes.relay.server.channel.GetAllChannels;
import com.obvira.daemon.api.server.route.routes.status.handshake.CompleteHandshake;
import com.obvira.daemon.api.server.route.routes.system.GetInfo;
import com.obvira.daemon.api.server.route.routes.system.GetStatistics;
import com.obvira.daemon.api.server.route.routes.system.GetUsage;
import com.obvira.daemon.api.server.route.routes.system.Reboot;
import com.obvira.daemon.api.server.route.routes.system.Shutdown;
import com.obvira.daemon.api.server.route.routes.system.environment.GetEnvironmentVariables;
import com.obvira.daemon.api.server.route.routes.system.os.fileSystem.fileStore.GetFileStoreForPath;
import com.obvira.daemon.api.server.route.routes.system.os.fileSystem.fileStore.GetFileStores;
import com.obvira.daemon.api.server.route.routes.system.storage.GetPartitionForPath;
import com.obvira.daemon.api.server.route.routes.system.user.GetSystemUser;
import com.obvira.daemon.api.server.route.routes.system.user.authentication.SetPassword;
import com.obvira.daemon.api.server.route.routes.system.user.fileSystem.file.AssignPermissions;
import com.obvira.daemon.api.server.route.routes.system.user.fileSystem.file.SetHomeDirectory;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;

import javax.servlet.MultipartConfigElement;

import spark.route.HttpMethod;

/**
 * Suppresses unchecked-conversion warnings for the whole class and the IDE inspection that
 * suggests converting anonymous classes to lambdas; the register method repeats that suppression
 * and adds one for method-reference suggestions.
 */
@SuppressWarnings({"unchecked", "Convert2Lambda"})
public class Routes {
    // Server whose routes manager receives every registration; it is fixed at construction, and
    // getRoutesManager is called anew for each route rather than the manager being stored here.
    private final ApiServer server;

    // Only stores the server, with no routes registered yet. A null server is not rejected here
    // and would only show up as a NullPointerException on the first getRoutesManager call inside
    // register.
    public Routes(ApiServer server) {
        this.server = server;
    }

    // Registers the whole endpoint table in one pass, grouped under the topic comments. Each call
    // gives a Spark HttpMethod, a path pattern in which segments such as :id are path parameters
    // and a trailing * takes the rest of the path, the handler class and an optional
    // JsonResponseTransformer. Nothing guards against a second call, which would repeat every
    // registration on the same routes manager. A new route should copy the hook of a neighbour
    // with the same output so that the authentication check and content type stay consistent.
    @SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
    public void register() {
        // Routes associated with status.

        server.getRoutesManager().register(HttpMethod.get, "/", Root.class, new JsonResponseTransformer())
            .before((Request req, Response res) -> res.setType("application/json"));

        // The root route just above uses explicitly typed lambda parameters, which shows that the
        // hooks receive the daemon's own Request and Response wrappers rather than Spark's; later
        // hooks infer the same types. Its hook only sets the JSON type and never calls
        // ensureAuthenticated. Completing a handshake, by contrast, requires the authentication
        // check. It has no transformer, its hook leaves the content type alone, and the
        // :session_id segment carries the session identifier to the handler.
        server.getRoutesManager().register(HttpMethod.put, "/status/handshake/:session_id/complete", CompleteHandshake.class)
            .before((Request req, Response res) -> AuthenticationHelper.ensureAuthenticated(req, res));

        // Uptime through the JSON transformer, but this hook, unlike most JSON routes below, sets
        // no application/json content type.
        server.getRoutesManager().register(HttpMethod.get, "/uptime", GetUptime.class, new JsonResponseTransformer())
            .before((request, response) -> {
                // In every hook that calls it, the authentication check is the first step. If
                // ensureAuthenticated ends the request by throwing, nothing after it in that hook
                // runs, including setting the content type.
                AuthenticationHelper.ensureAuthenticated(request, response);
            });
        // /time and /uptime use handlers from the top-level routes package; the /system/uptime
        // route further down uses a different class with the same simple name GetUptime.
        server.getRoutesManager().register(HttpMethod.get, "/time", GetTime.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Ping is a POST with no transformer, yet its hook still marks the response as
        // application/json, so whatever body the handler writes goes out with that type.
        server.getRoutesManager().register(HttpMethod.post, "/ping", Ping.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with the operating system.
        server.getRoutesManager().register(HttpMethod.get, "/system/usage", GetUsage.class, new JsonResponseTransformer()).before((request, response) -> {
            // The system group pairs a JSON transformer with the application/json type for each
            // query route. The uptime, shutdown and reboot routes that close the group have no
            // transformer and leave the type unset.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/statistics", GetStatistics.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/info", GetInfo.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // The patterns for partition/forpath and the filestore forpath route below contain no
        // parameter, so any path they resolve has to come from some other part of the request than
        // the URL pattern.
        server.getRoutesManager().register(HttpMethod.get, "/system/storage/partition/forpath", GetPartitionForPath.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/os/filesystem/filestore/all", GetFileStores.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/os/filesystem/filestore/forpath", GetFileStoreForPath.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/environment/variable/all", GetEnvironmentVariables.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Fully qualified because the imported simple name GetUptime already refers to the /uptime
        // handler, and Java allows only one single-type import per simple name. Every clashing
        // handler in this method is spelled out the same way.
        server.getRoutesManager().register(HttpMethod.get, "/system/uptime", com.obvira.daemon.api.server.route.routes.system.GetUptime.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Shutdown and reboot are POST routes whose hooks perform the authentication check alone,
        // with no transformer and no content type.
        server.getRoutesManager().register(HttpMethod.post, "/system/shutdown", Shutdown.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/system/reboot", Reboot.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated with server relay.
        server.getRoutesManager().register(HttpMethod.get, "/relay/server/all", GetAllInstances.class, new JsonResponseTransformer()).before((request, response) -> {
            // Relay routes list the server instances, then the channels of one instance chosen by
            // :instance_id, then post a broadcast to a channel chosen by :channel_name under the
            // same instance.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/relay/server/:instance_id/channel/all", GetAllChannels.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // The broadcast route has a JSON transformer, but unlike the two relay listings above, its
        // hook sets no content type.
        server.getRoutesManager().register(HttpMethod.post, "/relay/server/:instance_id/channel/:channel_name/broadcast", BroadcastMessageToChannel.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated with child processes.
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/statistics", GetChildProcessesStatistics.class, new JsonResponseTransformer()).before((request, response) -> {
            // Child-process routes all sit under /process/childprocess, which shares its first
            // segment with the generic /process/:id routes registered later. The literal
            // childprocess segment and the segment counts keep them apart: for example,
            // /process/childprocess/7/exists has four segments, while /process/:id/exists has
            // three.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Creating a child process is a POST to the collection path itself, and the handler's
        // result passes through the JSON transformer.
        server.getRoutesManager().register(HttpMethod.post, "/process/childprocess", CreateChildProcess.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // The literal paths /process/childprocess/all and /process/childprocess/statistics also
        // fit the GET /process/childprocess/:id pattern registered further down. Registration
        // order puts both literal paths first, and which handler answers them depends on how the
        // routes manager resolves overlapping patterns.
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/all", GetAllChildProcesses.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id/isrunning", ChildProcessIsRunning.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // DELETE on /process/childprocess/:id goes to DeleteChildProcess with a JSON result. The
        // stop and kill routes below are separate DELETE paths with an extra trailing segment and
        // no transformer.
        server.getRoutesManager().register(HttpMethod.delete, "/process/childprocess/:id", DeleteChildProcess.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // exitcode, hasexited, exists and isrunning are four separate GET queries on the same :id,
        // each with its own handler and each returning JSON.
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id/exitcode", GetChildProcessExitCode.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id/hasexited", ChildProcessHasExited.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id/exists", ChildProcessExists.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Stopping and killing a child process are DELETE requests on sub-paths, so clients must
        // send DELETE for /stop and /kill here. The Docker container equivalents near the end of
        // the method use PUT instead.
        server.getRoutesManager().register(HttpMethod.delete, "/process/childprocess/:id/stop", StopChildProcess.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id", GetChildProcess.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.delete, "/process/childprocess/:id/kill", KillChildProcess.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated with child process IO.
        server.getRoutesManager().register(HttpMethod.post, "/process/childprocess/:id/io/input", SendChildProcessInput.class).before((request, response) -> {
            // Input is sent with POST and gets no transformer or content type; output is read with
            // the GET route below and returned as JSON.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id/io/output", GetChildProcessOutput.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with child process descendants.
        server.getRoutesManager().register(HttpMethod.get, "/process/childprocess/:id/descendant/all", GetChildProcessDescendants.class, new JsonResponseTransformer()).before((request, response) -> {
            // Descendants use a five-segment path, so they cannot be confused with the
            // four-segment :id queries above.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with referenced processes.
        server.getRoutesManager().register(HttpMethod.delete, "/process/childprocess/reference/:name", DeleteChildProcessReference.class, new JsonResponseTransformer()).before((request, response) -> {
            // Addressed by a :name segment after the literal reference segment, not by :id. The
            // route has a JSON transformer, but its hook sets no content type.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated with processes.
        server.getRoutesManager().register(HttpMethod.get, "/process/all", GetAllProcess.class, new JsonResponseTransformer()).before((request, response) -> {
            // /process/all also fits the GET /process/:id pattern below. It is registered first,
            // and which handler answers it depends on how the routes manager resolves overlapping
            // patterns.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/:id", GetProcess.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // GET and DELETE share the /process/:id pattern, so the HTTP method alone decides whether
        // GetProcess or KillProcess handles the request.
        server.getRoutesManager().register(HttpMethod.delete, "/process/:id", KillProcess.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // The exited query has no transformer and sets no type, unlike the exists query that
        // follows it.
        server.getRoutesManager().register(HttpMethod.get, "/process/:id/exited", ProcessHasExited.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/:id/exists", ProcessExists.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Resource limits are applied with PUT here and read through the sibling GET route
        // /process/:id/resource/usage further down.
        server.getRoutesManager().register(HttpMethod.put, "/process/:id/resource/limit", LimitProcessResources.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/:id/children", GetProcessChildren.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/process/:id/resource/usage", GetProcessResourceUsage.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with file systems.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/group/compression/zip", Zip.class).before((request, response) -> {
            // Group zip comes ahead of the general file-system routes and, like the extraction
            // routes further down, is a POST with no transformer.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // GET /filesystem uses the GetInformation imported from the fileSystem package. The
        // /filesystem/file/information route below uses a class with the same simple name from the
        // file package, written with its full package name.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem", GetInformation.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated file system entries.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/information", com.obvira.daemon.api.server.route.routes.fileSystem.file.GetInformation.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Real path, both checksum routes and single-file exists have no transformer and set no
        // content type.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/realpath", GetRealPath.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Group exists and group copy return JSON. The single-file copy at /filesystem/file/copy
        // and exists at /filesystem/file/exists are distinct classes registered without a
        // transformer.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/group/exists", Exists.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/group/copy", Copy.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // /filesystem/file is shared by four methods: PUT goes to Write, POST to Create, DELETE to
        // Delete and GET to Read. The method the client sends therefore chooses the operation on
        // the same path.
        server.getRoutesManager().register(HttpMethod.put, "/filesystem/file", Write.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/isdirectory", IsDirectory.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Checksum routes are plain GETs without a transformer or content type; md5 and sha1
        // differ only in their handler class.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/checksum/md5", MD5Checksum.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/checksum/sha1", SHA1Checksum.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Fully qualified so that this single-file Copy is kept apart from the imported group Copy
        // used for /filesystem/file/group/copy.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/copy", com.obvira.daemon.api.server.route.routes.fileSystem.file.Copy.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file", Create.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.delete, "/filesystem/file", Delete.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated file download.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/download", Download.class).before((request, response) -> {
            // Download and DownloadAsync are separate POST paths. A GET on
            // /filesystem/file/download/session/:session_id registered next returns download
            // session data as JSON, keyed by the identifier in the path.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/download/async", DownloadAsync.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/download/session/:session_id", GetDownloadSession.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Fully qualified because the simple name Exists is already imported for the group exists
        // route.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/exists", com.obvira.daemon.api.server.route.routes.fileSystem.file.Exists.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Moving a single entry and moving a directory's contents are separate POST routes. Move
        // sits directly under /filesystem/file, while MoveContents sits under the directory path.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/move", Move.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/directory/move/contents", MoveContents.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file", Read.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Properties and size are JSON queries. The directory size route further down uses a
        // different GetSize class and has no transformer.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/properties", GetProperties.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/size", GetSize.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Making entries executable is a PUT in the group namespace that returns JSON. The other
        // PUT file routes (Write, Append and hotlink update-all) have no transformer.
        server.getRoutesManager().register(HttpMethod.put, "/filesystem/file/group/executable", MakeExecutable.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // The zip size query sits under /filesystem/file/zip, not under the
        // /filesystem/file/compression prefix used by the four extraction routes that follow.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/zip/size", GetZipSize.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Each archive format has its own POST route and handler, and none of the four uses a
        // transformer or sets a content type.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/compression/unzip", Unzip.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/compression/untar", UnTar.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/compression/unxz", UnXZ.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/compression/ungzip", UnGZip.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // file upload.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/upload/session", CreateSession.class).before((request, response) -> {
            // Uploads work through sessions. A session is created by this POST, then checked, read
            // or deleted through :session_id, and chunks are posted to the write route, each
            // identified by :chunk_id.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Deleting a session has no transformer, while checking a session's existence and reading
        // a session both return JSON.
        server.getRoutesManager().register(HttpMethod.delete, "/filesystem/file/upload/session/:session_id", DeleteSession.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/upload/session/:session_id/exists", SessionExists.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Only this registration passes a media type string, multipart/form-data, between the path
        // and the handler class. The path carries both the upload session identifier and the chunk
        // identifier, and the first step of its hook differs from every other hook here.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/upload/session/:session_id/chunk/:chunk_id/write", "multipart/form-data", WriteChunk.class, new JsonResponseTransformer()).before((request, response) -> {
            // Stores a MultipartConfigElement on the underlying servlet request under the
            // attribute name Jetty reads when parsing multipart bodies, so the form parts of the
            // chunk can be read. In this hook it comes before ensureAuthenticated rather than
            // after it.
            request.getRaw().setAttribute("org.eclipse.jetty.multipartConfig", new MultipartConfigElement(""));

            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/upload/session/:session_id", GetSession.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Append is a PUT on its own path and, like Write, has no transformer or content type.
        server.getRoutesManager().register(HttpMethod.put, "/filesystem/file/append", Append.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated with directories.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/directory/copy", com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Copy.class).before((request, response) -> {
            // Directory routes repeat the file verbs under /filesystem/file/directory. Copy,
            // Create, Delete, Move and GetSize here share simple names with the file handlers,
            // which is why all five are written with their full package names.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // POST and DELETE on /filesystem/file/directory mirror POST and DELETE on
        // /filesystem/file, but go to the directory Create and Delete handlers.
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/directory", com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Create.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.delete, "/filesystem/file/directory", com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Delete.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/filesystem/file/directory/move", com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Move.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/directory/size", com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.GetSize.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // contents, contents/walk and contents/walk/directory are nested literal paths, each one
        // segment longer than the last, and all three return JSON.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/directory/contents", GetContents.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/directory/contents/walk", Walk.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/directory/contents/walk/directory", WalkDirectories.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with network ports.
        server.getRoutesManager().register(HttpMethod.get, "/network/port/all", GetAll.class, new JsonResponseTransformer()).before((request, response) -> {
            // /network/port/all also fits the /network/port/:number pattern below. It is
            // registered first, and which handler answers it depends on how the routes manager
            // resolves overlapping patterns.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/network/port/:number", Get.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with users.
        server.getRoutesManager().register(HttpMethod.post, "/system/user/:name", com.obvira.daemon.api.server.route.routes.system.user.Create.class).before((request, response) -> {
            // POST, DELETE and GET share /system/user/:name, so the HTTP method picks the
            // system.user Create, Delete or GetSystemUser handler. Create, Delete and Exists are
            // written with full package names because the file-system handlers of the same simple
            // names are imported.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.delete, "/system/user/:name", com.obvira.daemon.api.server.route.routes.system.user.Delete.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/user/:name", GetSystemUser.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/system/user/:name/exists", com.obvira.daemon.api.server.route.routes.system.user.Exists.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // Password, home directory and permission assignment are PUTs on sub-paths of the same
        // user, with no transformer or content type.
        server.getRoutesManager().register(HttpMethod.put, "/system/user/:name/authentication/password", SetPassword.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.put, "/system/user/:name/filesystem/file/home", SetHomeDirectory.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.put, "/system/user/:name/filesystem/file/permission/assign", AssignPermissions.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Hotlink update-all is a PUT with the usual authentication hook.
        server.getRoutesManager().register(HttpMethod.put, "/filesystem/file/hotlink/update/all", UpdateAll.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        // Neither serve registration chains a before hook, so no ensureAuthenticated call and no
        // content type are applied to them here. Both go to the same Serve class.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/hotlink/:id/serve", Serve.class);
        // The trailing * takes any further path, for example
        // /filesystem/file/hotlink/42/serve/report.txt, while the line above matches only
        // /filesystem/file/hotlink/42/serve. A hotlink can therefore be requested with or without
        // a suffix.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/file/hotlink/:id/serve/*", Serve.class);

        // Routes associated with user sessions.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/remote/user/:user_name/session/all", GetAllSessionsForUser.class, new JsonResponseTransformer()).before((request, response) -> {
            // Remote user sessions: one listing under a :user_name segment, one listing without a
            // user segment, and a DELETE under :user_name that returns JSON.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        // This path has five segments and the per-user listing has six, so the literal session
        // segment here is never read as a :user_name value.
        server.getRoutesManager().register(HttpMethod.get, "/filesystem/remote/user/session/all", GetAllSessions.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.delete, "/filesystem/remote/user/:user_name/session", DisconnectSession.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with packages.
        server.getRoutesManager().register(HttpMethod.post, "/packagemanager/:name/install", InstallPackage.class).before((request, response) -> {
            // Package install and uninstall use POST and DELETE on :name. A package literally
            // named repository reaches InstallPackage through /packagemanager/repository/install,
            // which has three segments, while the repository routes below need four.
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.delete, "/packagemanager/:name/uninstall", UninstallPackage.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.post, "/packagemanager/repository/:name/install", InstallRepository.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });
        server.getRoutesManager().register(HttpMethod.delete, "/packagemanager/repository/:name/uninstall", UninstallRepository.class).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
        });

        // Routes associated with the operating system.
        server.getRoutesManager().register(HttpMethod.get, "/operatingSystem/linux/release", GetRelease.class, new JsonResponseTransformer()).before((request, response) -> {
            // Linux release details returned as JSON; the camel-case operatingSystem segment
            // differs from the lower-case style of the other paths.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Docker status Routes.
        server.getRoutesManager().register(HttpMethod.get, "/docker/status", GetStatus.class, new JsonResponseTransformer()).before((request, response) -> {
            // The Docker status hook does not call DockerStatusHelpers.ensureIsRunning, unlike
            // every Docker image, repository and container hook below.
            AuthenticationHelper.ensureAuthenticated(request, response);
            response.setType("application/json");
        });

        // Routes associated with Docker images.
        server.getRoutesManager().register(HttpMethod.get, "/docker/image/all", GetAllImages.class, new JsonResponseTransformer()).before((request, response) -> {
            // From here to the end, every Docker hook runs three steps in order: authentication,
            // ensureIsRunning, then the JSON type. If either check throws, the hook ends before
            // its later steps.
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        // /docker/image/all, registered just above, also fits the /docker/image/:image_id pattern.
        // Which handler answers it depends on how the routes manager resolves overlapping
        // patterns.
        server.getRoutesManager().register(HttpMethod.get, "/docker/image/:image_id", GetImage.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });

        // Routes associated with Docker repositories.
        server.getRoutesManager().register(HttpMethod.post, new String[]{"/docker/repository/:repository_id/image/pull", "/docker/repository/:repository_id/image/:tag/pull"}, PullImage.class, new JsonResponseTransformer()).before((request, response) -> {
            // PullImage is registered under two patterns passed as one array, one without and one
            // with a :tag segment, so a pull may name a tag or leave it out and still reach the
            // same handler and hook.
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        // Lookup by tag names the repository with :repository_name, unlike the :repository_id
        // segment used by the pull routes.
        server.getRoutesManager().register(HttpMethod.get, "/docker/repository/:repository_name/image/tag/:image_tag", GetImagesByTag.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });

        // Routes associated with Docker containers.
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/all", GetContainers.class, new JsonResponseTransformer()).before((request, response) -> {
            // /docker/container/all and /docker/container/running both also fit the
            // /docker/container/:container_id pattern registered after them. Which handler answers
            // them depends on how the routes manager resolves overlapping patterns.
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/running", GetRunningContainers.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/:container_id", GetContainer.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/:container_id/exists", ContainerExists.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/:container_id/state", GetContainerState.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        // Container IO uses three methods: attach is a PUT, input a POST and output a GET, and all
        // three return JSON.
        server.getRoutesManager().register(HttpMethod.put, "/docker/container/:container_id/io/attach", Attach.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.post, "/docker/container/:container_id/io/input", SendInput.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/:container_id/io/output", GetOutput.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        // Creating a container is a POST to the collection path. DELETE on
        // /docker/container/:container_id shares its pattern with the GET lookup above and is told
        // apart only by method.
        server.getRoutesManager().register(HttpMethod.post, "/docker/container", CreateContainer.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.delete, "/docker/container/:container_id", RemoveContainer.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.get, "/docker/container/:container_id/statistics", QueryContainerStatistics.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        // Start, stop and kill are PUTs on container sub-paths with JSON results, unlike the
        // child-process stop and kill routes, which use DELETE without a transformer.
        server.getRoutesManager().register(HttpMethod.put, "/docker/container/:container_id/start", StartContainer.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.put, "/docker/container/:container_id/stop", StopContainer.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
        server.getRoutesManager().register(HttpMethod.put, "/docker/container/:container_id/kill", KillContainer.class, new JsonResponseTransformer()).before((request, response) -> {
            AuthenticationHelper.ensureAuthenticated(request, response);
            DockerStatusHelpers.ensureIsRunning();
            response.setType("application/json");
        });
    }
}
