/*
 * Adds execute bits to the file named by the Base64-encoded "path" parameter, and optional boolean
 * parameters choose whether owner, group and others get them. The current POSIX permissions are
 * read, the chosen bits are added, and the whole set is written back, so no existing bit is ever
 * removed.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.input.parameter.transformer.BooleanRequestParameterTransformer;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

public class MakeExecutable extends Route<String>
{
	public MakeExecutable(Request request, Response response)
	{
		super(request, response);
	}

	@Override
	public String execute() throws Exception
	{
		File file = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());
		if (!file.exists())
			throw new FileNotFoundException("File does not exist");

		boolean appliesToOwner = appliesToOwner();
		boolean appliesToGroup = appliesToGroup();
		boolean appliesToOthers = appliesToOthers();

		// This fails on a file system without POSIX attributes, before any change is made. For
		// example, rw-r--r-- with no optional flags becomes rwxr--r--.
		Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());

		if (appliesToOwner)
			permissions.add(PosixFilePermission.OWNER_EXECUTE);
		if (appliesToGroup)
			permissions.add(PosixFilePermission.GROUP_EXECUTE);
		if (appliesToOthers)
			permissions.add(PosixFilePermission.OTHERS_EXECUTE);

		Files.setPosixFilePermissions(file.toPath(), permissions);
		return null;
	}

	/**
	 * The owner is the default: if "owner" is absent the result is true, so only an explicit false
	 * leaves the owner bit alone.
	 */
	private boolean appliesToOwner()
	{
		return !request.getInput().getParameters().exists("owner") ||
				request.getInput().getParameters().get("owner").getValue(new BooleanRequestParameterTransformer()).booleanValue();
	}

	/**
	 * Unlike the owner, group and others default to false and need their parameter set to true.
	 */
	private boolean appliesToGroup()
	{
		return request.getInput().getParameters().exists("group") &&
				request.getInput().getParameters().get("group").getValue(new BooleanRequestParameterTransformer()).booleanValue();
	}

	private boolean appliesToOthers()
	{
		return request.getInput().getParameters().exists("others") &&
				request.getInput().getParameters().get("others").getValue(new BooleanRequestParameterTransformer()).booleanValue();
	}

	@Override
	public String[] getRequiredParameters()
	{
		return new String[] { "path" };
	}
}
