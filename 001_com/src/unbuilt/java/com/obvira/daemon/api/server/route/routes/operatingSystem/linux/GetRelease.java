/*
 * Reports the Linux distribution name and version taken from Linux.getRelease as a two-field JSON
 * object.
 */
package com.obvira.daemon.api.server.route.routes.operatingSystem.linux;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.linux.Linux;
import com.obvira.daemon.linux.LinuxRelease;
import com.google.gson.annotations.SerializedName;

import spark.Request;
import spark.Response;

public class GetRelease extends Route<Object> {
    public GetRelease(Request request, Response response) {
        super(request, response);
    }

    @Override
    public ResponseObject execute() throws Exception {
        return new ResponseObject(Linux.getRelease());
    }

    private static class ResponseObject {
        @SerializedName("distroName")
        private String distroName;

        @SerializedName("version")
        private String version;

        public ResponseObject(LinuxRelease distro) {
            // The distribution name comes from the release's distro object, while the version is
            // read directly from the release.
            this.distroName = distro.getDistro().getName();
            this.version = distro.getVersion();
        }
    }
}
