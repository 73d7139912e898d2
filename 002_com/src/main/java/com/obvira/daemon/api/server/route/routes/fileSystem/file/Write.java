/*
 * Replaces the contents of an existing file, named by the Base64-encoded "path" parameter, with
 * the bytes decoded from the Base64 "content" parameter.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Base64;

public class Write extends Route<String>
{
	public Write(Request request, Response response)
	{
		super(request, response);
	}

	@Override
	public String execute() throws Exception
	{
		File file = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());
		if (!file.exists())
			throw new FileNotFoundException("File does not exist");

		// Decoding happens before any write, so malformed Base64 throws IllegalArgumentException
		// and leaves the file unchanged. writeByteArrayToFile then overwrites the file rather than
		// appending to it.
		byte[] content = Base64.getDecoder()
				.decode(request.getInput().getParameters().get("content").getValue());
		org.apache.commons.io.FileUtils.writeByteArrayToFile(file, content);
		return null;
	}

	@Override
	public String[] getRequiredParameters()
	{
		return new String[] { "path", "content" };
	}
}
