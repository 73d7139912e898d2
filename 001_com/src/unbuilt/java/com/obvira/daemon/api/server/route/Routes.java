/*
 * Builds the daemon's HTTP API by binding each verb and path to a handler class on the service
 * returned by ApiServer.getService(). Every route lambda follows the same steps: call
 * Authentication.ensureAuthenticated where the route needs it, set a JSON content type where the
 * output is JSON, then build a new handler from the request and response, wrap it in a
 * RouteWrapper and return what execute() gives back. Because each handler is built inside its
 * lambda, every request gets its own handler object, and nothing here is shared between requests.
 * Routes that pass a JsonTransformer as the last argument have their return value handed to that
 * transformer. Nothing is bound until register() runs.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.JsonTransformer;
import com.obvira.daemon.api.server.authentication.Authentication;
import com.obvira.daemon.api.server.parameter.ParameterException;
import com.obvira.daemon.api.server.route.routes.GetTime;
import com.obvira.daemon.api.server.route.routes.GetUptime;
import com.obvira.daemon.api.server.route.routes.Ping;
import com.obvira.daemon.api.server.route.routes.Root;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Append;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Delete;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.GetRealPath;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.GetSize;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.IsDirectory;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.MD5Checksum;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Move;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Read;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.SHA1Checksum;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Serve;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.SetExecutable;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Unzip;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.Write;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents.GetContents;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents.Walk;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.download.Download;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.download.DownloadAsync;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.download.GetDownloadSession;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.group.Copy;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.group.Zip;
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
import com.obvira.daemon.api.server.route.routes.operatingSystem.linux.GetRelease;
import com.obvira.daemon.api.server.route.routes.packageManager.InstallPackage;
import com.obvira.daemon.api.server.route.routes.packageManager.UninstallPackage;
import com.obvira.daemon.api.server.route.routes.process.GetChildren;
import com.obvira.daemon.api.server.route.routes.process.childprocess.Create;
import com.obvira.daemon.api.server.route.routes.process.childprocess.Exists;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetAll;
import com.obvira.daemon.api.server.route.routes.process.childprocess.GetExitCode;
import com.obvira.daemon.api.server.route.routes.process.childprocess.HasExited;
import com.obvira.daemon.api.server.route.routes.process.childprocess.IsRunning;
import com.obvira.daemon.api.server.route.routes.process.childprocess.Kill;
import com.obvira.daemon.api.server.route.routes.process.childprocess.Stop;
import com.obvira.daemon.api.server.route.routes.process.childprocess.io.GetOutput;
import com.obvira.daemon.api.server.route.routes.process.childprocess.io.SendInput;
import com.obvira.daemon.api.server.route.routes.process.childprocess.resource.LimitResources;
import com.obvira.daemon.api.server.route.routes.system.GetInfo;
import com.obvira.daemon.api.server.route.routes.system.GetUsage;
import com.obvira.daemon.api.server.route.routes.system.Reboot;
import com.obvira.daemon.api.server.route.routes.system.Shutdown;
import com.obvira.daemon.api.server.route.routes.system.environment.GetEnvironmentVariables;
import com.obvira.daemon.api.server.route.routes.system.user.authentication.SetPassword;
import com.obvira.daemon.api.server.route.routes.system.user.fileSystem.file.AssignPermissions;
import com.obvira.daemon.api.server.route.routes.system.user.fileSystem.file.SetHomeDirectory;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.Part;

/**
 * Holds no state; its single static method does all the binding, so there is nothing to construct
 * or configure first.
 */
public class Routes {

  /**
   * Binds every route in one pass. getService() is called once per registration here, not inside
   * the lambdas, so a lambda holds no reference to the service. The same path can carry different
   * handlers per verb: /filesystem/file answers GET with Read, PUT with Write and DELETE with
   * Delete.
   */
  public static void register() {
    // The root path makes no authentication call, so Root is reached by any client that can
    // connect.
    ApiServer.getService().get("/", (request, response) -> {
      response.type("application/json");
      return new RouteWrapper(new Root(request, response)).execute();
    }, new JsonTransformer());

    // Authentication comes first on every route here except /, /time and the two hotlink serve
    // paths.
    ApiServer.getService().get("/uptime", (request, response) -> {
      // ensureAuthenticated runs before the handler is constructed; if it throws, the lambda exits
      // and GetUptime is never built or executed.
      Authentication.ensureAuthenticated(request, response);

      // The content type is set before execute(), so the header is already in place whatever the
      // handler returns; the JsonTransformer passed as the last argument receives the returned
      // object.
      response.type("application/json");
      // This is the imported top-level GetUptime; /system/uptime below uses the system package's
      // class of the same name, written out in full to avoid the clash.
      return new RouteWrapper(new GetUptime(request, response)).execute();
    }, new JsonTransformer());

    // /time has no authentication call, no content type and no transformer, so whatever GetTime's
    // execute() returns is passed back without conversion here.
    ApiServer.getService().get("/time", (request, response) -> {
      return new RouteWrapper(new GetTime(request, response)).execute();
    });

    // Unlike /time, Ping is bound to POST and requires authentication before it runs.
    ApiServer.getService().post("/ping", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Ping(request, response)).execute();
    });

    /*
     * System
     */
    ApiServer.getService().get("/system/usage", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // GetUsage here is the imported system-level class; the child-process usage route further
      // down uses a different GetUsage by its full name.
      return new RouteWrapper(new GetUsage(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/system/info", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetInfo(request, response)).execute();
    }, new JsonTransformer());

    // Environment variables are exposed only after the authentication call, like the other system
    // routes.
    ApiServer.getService().get("/system/environment/variable/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetEnvironmentVariables(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/system/uptime", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      // Fully qualified because the imported GetUptime is a different class bound to /uptime.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.system.GetUptime(request, response)).execute();
    });

    // Shutdown and reboot are bound to POST, so a plain GET on these paths does not reach them.
    ApiServer.getService().post("/system/shutdown", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Shutdown(request, response)).execute();
    });

    ApiServer.getService().post("/system/reboot", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Reboot(request, response)).execute();
    });



    /*
     * Process
     */
    ApiServer.getService().post("/process/childprocess", (request, response) -> {
      // A POST on the collection path creates a child process; the :id routes below address one
      // that already exists.
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // Create is the imported child-process class; the file, directory and system user Create
      // classes appear later by full name.
      return new RouteWrapper(new Create(request, response)).execute();
    }, new JsonTransformer());

    // The literal segment all cannot be taken for an id: every :id route has an extra segment
    // after the id, except DELETE on /process/childprocess/:id, which uses a different verb.
    ApiServer.getService().get("/process/childprocess/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetAll(request, response)).execute();
    }, new JsonTransformer());

    // :id is a path parameter; the handler receives the request and so has access to it.
    // IsRunning, GetExitCode, HasExited and Exists all share this GET-plus-JSON shape.
    ApiServer.getService().get("/process/childprocess/:id/isrunning", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new IsRunning(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/process/childprocess/:id/exitcode", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetExitCode(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/process/childprocess/:id/hasexited", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new HasExited(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/process/childprocess/:id/exists", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new Exists(request, response)).execute();
    }, new JsonTransformer());

    // DELETE on the bare child-process id goes to Stop.
    ApiServer.getService().delete("/process/childprocess/:id", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Stop(request, response)).execute();
    });

    ApiServer.getService().delete("/process/childprocess/:id", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Stop(request, response)).execute();
    });

    // Resource limits are set with PUT on the id's resource/limit path and are returned without a
    // transformer.
    ApiServer.getService().put("/process/childprocess/:id/resource/limit", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new LimitResources(request, response)).execute();
    });

    // Kill has its own /kill suffix, so DELETE on the bare id reaches Stop while DELETE on
    // .../kill reaches Kill.
    ApiServer.getService().delete("/process/childprocess/:id/kill", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Kill(request, response)).execute();
    });

    ApiServer.getService().get("/process/childprocess/:id/usage", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // The child-process GetUsage, spelled out because the imported GetUsage is the system-level
      // class.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.process.childprocess.GetUsage(request, response)).execute();
    }, new JsonTransformer());

    // Input is sent with POST and output read with GET, both addressed by the same :id.
    ApiServer.getService().post("/process/childprocess/:id/io/input", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new SendInput(request, response)).execute();
    });

    ApiServer.getService().get("/process/childprocess/:id/io/output", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetOutput(request, response)).execute();
    }, new JsonTransformer());

    /*
     * Process
     */

    ApiServer.getService().get("/process/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // Fully qualified because the imported GetAll is the child-process class; this one lists
      // processes at the top level.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.process.GetAll(request, response)).execute();
    }, new JsonTransformer());

    // DELETE /process/:id and GET /process/all use different verbs, so the literal all never
    // reaches this handler.
    ApiServer.getService().delete("/process/:id", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // The process-level Kill, written in full because the imported Kill belongs to the
      // child-process package.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.process.Kill(request, response)).execute();
    });

    ApiServer.getService().get("/process/:id/exists", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // The process-level Exists; the imported Exists answers /process/childprocess/:id/exists
      // instead.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.process.Exists(request, response)).execute();
    });

    ApiServer.getService().get("/process/:id/children", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");

      // GetChildren is imported from the process package and takes the id from the path.
      return new RouteWrapper(new GetChildren(request, response)).execute();
    });

    /**
     * FileSystem
     */

    ApiServer.getService().post("/filesystem/file/group/zip", (request, response) -> {
      // Zip and Copy under file/group are the imported group classes, unlike the single-file and
      // directory variants bound further down.
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Zip(request, response)).execute();
    });

    // Path-based file routes take no path parameters; any file path the handler needs is read from
    // the request itself.
    ApiServer.getService().get("/filesystem/file/realpath", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new GetRealPath(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file/group/copy", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Copy(request, response)).execute();
    });

    // PUT on /filesystem/file writes content through Write; Append has its own PUT path below.
    ApiServer.getService().put("/filesystem/file", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Write(request, response)).execute();
    });

    ApiServer.getService().get("/filesystem/file/isdirectory", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new IsDirectory(request, response)).execute();
    });

    // MD5 and SHA-1 checksums are separate GET routes with separate handlers rather than one route
    // with an algorithm choice.
    ApiServer.getService().get("/filesystem/file/checksum/md5", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new MD5Checksum(request, response)).execute();
    });

    ApiServer.getService().get("/filesystem/file/checksum/sha1", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new SHA1Checksum(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file/copy", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      // The single-file Copy, written in full because the imported Copy is the group variant at
      // /filesystem/file/group/copy.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.Copy(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      // The file-level Create, written in full because the imported Create is the child-process
      // class.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.Create(request, response)).execute();
    });

    ApiServer.getService().delete("/filesystem/file", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      // Delete is the imported file-level class; directory deletion uses the directory package's
      // Delete at /filesystem/file/directory.
      return new RouteWrapper(new Delete(request, response)).execute();
    });

    // Download and DownloadAsync are separate POST routes; GetDownloadSession reads a download
    // session by the :session_id path parameter.
    ApiServer.getService().post("/filesystem/file/download", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Download(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file/download/async", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new DownloadAsync(request, response)).execute();
    });

    ApiServer.getService().get("/filesystem/file/download/session/:session_id", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetDownloadSession(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/filesystem/file/exists", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // The file-level Exists, returned as JSON, distinct from the child-process, process and
      // system user Exists classes.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.Exists(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().post("/filesystem/file/move", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Move(request, response)).execute();
    });

    // Read answers GET on the bare file path, while Serve has its own /serve path.
    ApiServer.getService().get("/filesystem/file", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Read(request, response)).execute();
    });

    ApiServer.getService().get("/filesystem/file/serve", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Serve(request, response)).execute();
    });

    ApiServer.getService().put("/filesystem/file/setexecutable", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new SetExecutable(request, response)).execute();
    });

    // GetSize is the imported file-level class; directory size is bound separately with the
    // directory package's GetSize.
    ApiServer.getService().get("/filesystem/file/size", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new GetSize(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file/unzip", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Unzip(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Write(request, response)).execute();
    });

    // Creates an upload session; the following upload routes all address a session through the
    // :session_id path parameter.
    ApiServer.getService().post("/filesystem/file/upload/session", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new CreateSession(request, response)).execute();
    });

    // Removes an upload session by the :session_id path parameter.
    ApiServer.getService().delete("/filesystem/file/upload/session/:session_id", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new DeleteSession(request, response)).execute();
    });

    // Reports whether a session exists, with :session_id followed by the literal exists segment,
    // so it does not overlap GET on the bare session path.
    ApiServer.getService().get("/filesystem/file/upload/session/:session_id/exists", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new SessionExists(request, response)).execute();
    }, new JsonTransformer());

    // The only route registered with a type argument, multipart/form-data; it also carries a
    // second path parameter, :chunk_id.
    ApiServer.getService().post("/filesystem/file/upload/session/:session_id/chunk/:chunk_id/write", "multipart/form-data", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      // Enable multipart parsing in Jetty for this request.
      request.raw().setAttribute("org.eclipse.jetty.multipartConfig", new MultipartConfigElement(""));
      // getPart depends on the attribute set just above; without a multipart configuration Jetty
      // will not parse the body and the call fails.
      Part chunkContentPart = request.raw().getPart("chunkContent");

      // A null part means the form had no field named chunkContent.
      if(chunkContentPart == null) {
        // These ParameterExceptions are thrown before any RouteWrapper exists, so the wrapper
        // never sees a missing or empty chunk.
        throw new ParameterException("No file detected");
      }
      // A part that is present but zero bytes long is rejected too, so WriteChunk only ever
      // receives non-empty content.
      if(chunkContentPart.getSize() == 0) {
        throw new ParameterException("Uploaded file is empty");
      }

      response.type("application/json");
      // WriteChunk is the only handler here built with a third argument: the part's input stream,
      // opened here only after both checks pass.
      return new RouteWrapper(new WriteChunk(request, response, chunkContentPart.getInputStream())).execute();
    }, new JsonTransformer());

    // GET on the bare session path returns the session as JSON; the exists route above adds one
    // more segment.
    ApiServer.getService().get("/filesystem/file/upload/session/:session_id", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetSession(request, response)).execute();
    }, new JsonTransformer());

    // Append has its own PUT path, so it does not compete with Write on PUT /filesystem/file.
    ApiServer.getService().put("/filesystem/file/append", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new Append(request, response)).execute();
    });

    // Copy and create use the /filesystem/directory prefix, while delete, move and size use
    // /filesystem/file/directory; clients must use each exact path.
    ApiServer.getService().post("/filesystem/directory/copy", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Copy(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/directory", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Create(request, response)).execute();
    });

    ApiServer.getService().delete("/filesystem/file/directory", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      // The directory package's Delete, Move and GetSize are written in full because the imported
      // names belong to the file-level classes.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Delete(request, response)).execute();
    });

    ApiServer.getService().post("/filesystem/file/directory/move", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.Move(request, response)).execute();
    });

    ApiServer.getService().get("/filesystem/file/directory/size", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.GetSize(request, response)).execute();
    });


    // GetContents and Walk share a base path; the walk variant adds one segment and also returns
    // JSON.
    ApiServer.getService().get("/filesystem/file/directory/contents", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetContents(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/filesystem/file/directory/contents/walk", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new Walk(request, response)).execute();
    }, new JsonTransformer());

    /*
     * Network
     */
    ApiServer.getService().get("/network/port/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // The network port GetAll, written in full because GetAll is already taken by the
      // child-process import.
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.network.port.GetAll(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/network/port/:number", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      // Get is the imported port handler and takes the port from the :number path parameter.
      return new RouteWrapper(new Get(request, response)).execute();
    }, new JsonTransformer());

    /*
     * System User
     */
    ApiServer.getService().post("/system/user/:name", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.system.user.Create(request, response)).execute();
    });

    // The extra parentheses around the lambda do not change the registration.
    ApiServer.getService().delete("/system/user/:name", ((request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.system.user.Delete(request, response)).execute();
    }));

    ApiServer.getService().get("/system/user/:name/exists", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.system.user.Exists(request, response)).execute();
    });

    // Password, home directory and permission changes are each a PUT under the user's path, each
    // with its own handler.
    ApiServer.getService().put("/system/user/:name/authentication/password", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new SetPassword(request, response)).execute();
    });




    ApiServer.getService().put("/system/user/:name/filesystem/file/home", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new SetHomeDirectory(request, response)).execute();
    });





    ApiServer.getService().put("/system/user/:name/filesystem/file/permission/assign", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new AssignPermissions(request, response)).execute();
    });




    // Updating all hotlinks requires authentication, unlike the two serve routes that follow.
    ApiServer.getService().put("/filesystem/file/hotlink/update/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new UpdateAll(request, response)).execute();
    });

    // Neither serve route makes an authentication call; the :id in the path is the only input
    // taken from the URL.
    ApiServer.getService().get("/filesystem/file/hotlink/:id/serve", (request, response) -> {
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink.Serve(request, response)).execute();
    });

    // The trailing wildcard lets extra path after /serve/ reach the same handler, so
    // /filesystem/file/hotlink/7/serve and /filesystem/file/hotlink/7/serve/report.pdf both go to
    // hotlink Serve.
    ApiServer.getService().get("/filesystem/file/hotlink/:id/serve/*", (request, response) -> {
      return new RouteWrapper(new com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink.Serve(request, response)).execute();
    });

    /*
     * Filesystem remote
     */
    ApiServer.getService().get("/filesystem/remote/user/:user_name/session/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetAllSessionsForUser(request, response)).execute();
    }, new JsonTransformer());

    ApiServer.getService().get("/filesystem/remote/user/session/all", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetAllSessions(request, response)).execute();
    }, new JsonTransformer());

    // Disconnecting a user's remote session is a DELETE keyed by :user_name and, unlike most
    // DELETE routes here, returns JSON through the transformer.
    ApiServer.getService().delete("/filesystem/remote/user/:user_name/session", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new DisconnectSession(request, response)).execute();
    }, new JsonTransformer());

    /*
     * Package manager
     */
    ApiServer.getService().post("/packagemanager/:name/install", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new InstallPackage(request, response)).execute();
    });

    ApiServer.getService().delete("/packagemanager/:name/uninstall", (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      return new RouteWrapper(new UninstallPackage(request, response)).execute();
    });

    // Bound to the mixed-case path segment operatingSystem, unlike the lowercase paths elsewhere
    // in this file.
    ApiServer.getService().get("/operatingSystem/linux/release",  (request, response) -> {
      Authentication.ensureAuthenticated(request, response);

      response.type("application/json");
      return new RouteWrapper(new GetRelease(request, response)).execute();
    }, new JsonTransformer());

  }

}
