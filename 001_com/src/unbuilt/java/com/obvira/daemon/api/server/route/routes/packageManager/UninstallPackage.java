/*
 * Uninstalls the package named by the name parameter through LinuxPackages. On any operating
 * system other than Linux, as judged by commons-lang SystemUtils, nothing happens and the route
 * still returns null. A caller therefore cannot tell the two cases apart from the result.
 */
package com.obvira.daemon.api.server.route.routes.packageManager;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.linux.packages.LinuxPackages;

import org.apache.commons.lang3.SystemUtils;

import spark.Request;
import spark.Response;

public class UninstallPackage extends Route<String> {
    public UninstallPackage(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        if (SystemUtils.IS_OS_LINUX) {
            LinuxPackages.get(getParameters().get("name").getValue()).uninstall();
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "name" };
    }
}
