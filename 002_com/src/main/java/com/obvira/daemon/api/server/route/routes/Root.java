/*
 * Root route that returns a status document. It holds a fixed daemon name, the build version with
 * its latest flag when one is known, and the operating system's version, code name, build number
 * and uptime. Any exception while gathering these values is logged as a full stack trace, and the
 * route then returns null instead of propagating the error.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.build.Build;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.common.version.Version;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Root extends Route<Object> {

    private static final Logger logger = LoggerFactory.getLogger(Root.class);

    public Root(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        try {
            final Result        result = new Result();
            final Version       version = Build.getVersion();

            // With no build version, the version field stays null and Gson leaves the version key
            // out of the document.
            if (version != null) {
                result.version = new Result.VersionResult();
                result.version.id = version.getId();
                result.version.isLatest = version.isLatest();
            }

            // Both nested objects are created before they are filled, because the operating system
            // fields are set through result.system.operatingSystem.
            result.system = new Result.System();
            result.system.operatingSystem = new Result.System.OperatingSystem();
            // The class is fully qualified because the nested Result.System.OperatingSystem class
            // shadows the simple name inside this file.
            result.system.operatingSystem.uptime = com.obvira.daemon.system.OperatingSystem.getUptime();
            result.system.operatingSystem.buildNumber = com.obvira.daemon.system.OperatingSystem.getBuildNumber();
            result.system.operatingSystem.version = com.obvira.daemon.system.OperatingSystem.getVersion();
            result.system.operatingSystem.codeName = com.obvira.daemon.system.OperatingSystem.getCodeName();

            return result;
        } catch (final Exception exception) {
            logger.error(ExceptionUtils.getStackTrace(exception));
        }

        return null;
    }

    private static class Result {

        /**
         * Initialized inline and final, so every response carries the same name.
         */
        @SerializedName("name")
        private final String       name = "ObviRa Daemon";
        @SerializedName("system")
        private System             system;
        @SerializedName("version")
        private VersionResult      version;

        private static class VersionResult {

            @SerializedName("id")
            public String id;
            @SerializedName("isLatest")
            public boolean isLatest;
        }

        /**
         * Inside Result, this nested System hides java.lang.System, so the simple name System
         * refers to this class.
         */
        private static class System {

            @SerializedName("operatingSystem")
            public OperatingSystem operatingSystem;

            private static class OperatingSystem {

                @SerializedName("version")
                public String version;
                @SerializedName("codeName")
                public String codeName;
                @SerializedName("buildNumber")
                public String buildNumber;
                /**
                 * A primitive long, so uptime is always written, even as zero.
                 */
                @SerializedName("uptime")
                public long    uptime;
            }
        }
    }
}
