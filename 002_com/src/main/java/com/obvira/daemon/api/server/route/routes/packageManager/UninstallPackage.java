/*
 * Uninstalls the package named by the name parameter through LinuxPackages, but only when the
 * daemon runs on Linux. On any other system it does nothing.
 */
package com.obvira.daemon.api.server.route.routes.packageManager;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackages;

import org.apache.commons.lang3.SystemUtils;

public class UninstallPackage extends Route<String>
{
    public UninstallPackage(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        if (SystemUtils.IS_OS_LINUX) {
            LinuxPackages.get(request.getInput().getParameters().get("name").getValue()).uninstall();
        }
        // Null is returned on both paths, so the caller cannot tell from the result whether an
        // uninstall took place.
        return null;
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"name"};
    }
}
