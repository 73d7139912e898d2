/*
 * Moves a single regular file from the Base64-encoded "origin" path to "destination", replacing
 * whatever is at the destination. If "systemUserName" resolves to a system user, the moved file is
 * then handed to that user.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;

public class Move extends Route<String> implements FileSystemSystemUserTrait
{
	public Move(Request request, Response response)
	{
		super(request, response);
	}

	@Override
	public String execute() throws Exception
	{
		File origin = FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
		File destination = FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

		if (origin.exists() && origin.isFile())
		{
			// compareTo compares the abstract pathnames as text, so only identical spellings of
			// the same path are caught here.
			if (origin.compareTo(destination) == 0)
				throw new java.io.FileNotFoundException("Can not move a file to itself");

			// Deleting first is needed because commons-io moveFile refuses an existing
			// destination. A destination that cannot be deleted, such as a non-empty directory,
			// stops the move before the origin is touched.
			if (destination.exists() && !destination.delete())
				throw new java.io.IOException("Can not replace destination");

			org.apache.commons.io.FileUtils.moveFile(origin, destination);

			SystemUser systemUser = this.getSystemUser(request, "systemUserName");
			if (systemUser != null)
				systemUser.assignFileSystemFilePermission(destination);
			return null;
		}

		throw new java.io.FileNotFoundException("Origin does not exist");
	}

	@Override
	public String[] getRequiredParameters()
	{
		return new String[] { "origin", "destination" };
	}
}
