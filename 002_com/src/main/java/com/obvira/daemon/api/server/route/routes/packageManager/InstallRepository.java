/*
 * Installs a Linux package repository named by the name parameter, which may arrive
 * Base64-encoded. getName decodes the name when the decoded text is printable ASCII, and execute
 * passes the result to LinuxPackageRepositories. On other systems nothing happens.
 */
package com.obvira.daemon.api.server.route.routes.packageManager;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.platform.linux.packageManager.packages.repository.LinuxPackageRepositories;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public class InstallRepository extends Route<String>
{
    public InstallRepository(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        if (SystemUtils.IS_OS_LINUX) {
            // getName is called only inside this branch, so on systems other than Linux the
            // parameter is never read.
            LinuxPackageRepositories.get(this.getName()).install();
        }
        return null;
    }

    public String getName() throws Exception
    {
        String name = request.getInput().getParameters().get("name").getValue();
        // A plain name such as "universe" is valid Base64 as well; only a decoded text that is
        // printable is taken as the encoded name.
        if (Base64.isBase64(name)) {
            // The decoded bytes are read as UTF-8. Any byte that forms a non-ASCII character fails
            // the printable check below, and the raw parameter is used instead.
            String decoded = new String(Base64.decodeBase64(name), StandardCharsets.UTF_8);
            if (StringUtils.isAsciiPrintable(decoded)) {
                return decoded;
            }
        }
        return name;
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[]{"name"};
    }
}
