/*
 * Decompresses the xz file named by the Base64-encoded "origin" parameter into an existing
 * directory and returns the path of the file produced. The directory is the optional "destination"
 * parameter or else the origin's parent. If "systemUserName" resolves to a system user, the output
 * file is handed to that user afterwards.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.compression;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.compression.XZArchive;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnXZ extends Route<String> implements FileSystemSystemUserTrait
{
	public final static Logger logger = LoggerFactory.getLogger(UnXZ.class);

	public UnXZ(Request request, Response response)
	{
		super(request, response);
	}

	@Override
	public String execute() throws Exception
	{
		File origin = this.getOrigin();
		File destination = this.getDestination();

		if (!origin.exists() || !origin.isFile())
			throw new FileNotFoundException("Origin file does not exist");

		XZArchive xzArchive = XZArchive.create(origin);

		File output;
		// null here means no "destination" was given and the origin path has no parent, as for a
		// bare name like "data.xz". In that case the no-argument decompress is used.
		if (destination == null)
			output = xzArchive.decompress();
		else if (!destination.exists() || !destination.isDirectory())
			throw new FileNotFoundException("Destination directory does not exist");
		else
			output = xzArchive.decompress(destination);

		// Permissions are assigned only after decompression finishes. A failure here propagates,
		// but the output file already written stays on disk.
		SystemUser systemUser = this.getSystemUser(request, "systemUserName");
		if (systemUser != null)
			systemUser.assignFileSystemFilePermission(output);
		return output.getPath();
	}

	private File getOrigin() throws RequestParameterException
	{
		return FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
	}

	private File getDestination() throws RequestParameterException
	{
		if (request.getInput().getParameters().exists("destination"))
			return FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

		return this.getOrigin().getParentFile();
	}

	@Override
	public String[] getRequiredParameters()
	{
		return new String[] { "origin" };
	}
}
