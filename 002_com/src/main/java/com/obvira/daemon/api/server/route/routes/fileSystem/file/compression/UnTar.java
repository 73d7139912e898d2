/*
 * Extracts a tar archive named by the Base64-encoded "origin" parameter into the "destination"
 * directory, or into the origin's parent when no destination is given. A gz, tgz, xz or txz
 * extension first decompresses the archive to a temporary tar, which is read in place of the
 * origin and removed afterwards. If "systemUserName" resolves to a system user, each extracted
 * file is then handed to that user.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.compression;

import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.common.api.server.request.Request;
import com.obvira.daemon.common.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.common.api.server.response.Response;
import com.obvira.daemon.common.api.server.route.Route;
import com.obvira.daemon.compression.GZipArchive;
import com.obvira.daemon.compression.TarArchive;
import com.obvira.daemon.compression.XZArchive;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnTar extends Route<String> implements FileSystemSystemUserTrait
{
	public final static Logger logger = LoggerFactory.getLogger(UnTar.class);

	public UnTar(Request request, Response response)
	{
		super(request, response);
	}

	@Override
	public String execute() throws Exception
	{
		File origin = getOrigin();
		File destination = getDestination();

		if (!origin.exists() || !origin.isFile())
			throw new FileNotFoundException("Origin file does not exist");

		File source = origin;
		// uncompress returns null for any other extension, and then the origin itself is read as a
		// plain tar.
		File uncompressedSource = uncompress();
		if (uncompressedSource != null)
			source = uncompressedSource;

		TarArchive tarArchive = TarArchive.create(source);
		List<File> files;
		try
		{
			files = tarArchive.decompress(destination);
		}
		finally
		{
			// This runs whether or not extraction succeeded. Deleting the parent removes the
			// temporary directory made by uncompress only once that directory is empty.
			if (uncompressedSource != null)
			{
				uncompressedSource.delete();
				uncompressedSource.getParentFile().delete();
			}
		}

		SystemUser systemUser = getSystemUser(request, "systemUserName");
		if (systemUser != null)
		{
			for (File file : files)
			{
				// A failure on one file is logged and skipped, so the remaining files still get
				// their permissions and the request does not fail.
				try
				{
					systemUser.assignFileSystemFilePermission(file);
				}
				catch (Exception e)
				{
					logger.error(ExceptionUtils.getStackTrace(e));
				}
			}
		}

		return null;
	}

	private File uncompress() throws Exception
	{
		File origin = getOrigin();
		List<String> extensions = getExtensions();

		// Each into its own directory next to the archive, so a file of that name already there is kept.
		if (extensions.contains("gz") || extensions.contains("tgz"))
		{
			GZipArchive gZipArchive = GZipArchive.create(origin);
			return gZipArchive.decompress(Files.createTempDirectory(origin.getAbsoluteFile().getParentFile().toPath(), "untar").toFile());
		}

		if (extensions.contains("xz") || extensions.contains("txz"))
		{
			XZArchive xzArchive = XZArchive.create(origin);
			return xzArchive.decompress(Files.createTempDirectory(origin.getAbsoluteFile().getParentFile().toPath(), "untar").toFile());
		}

		return null;
	}

	/**
	 * getExtension returns only the text after the last dot, so "backup.tar.gz" yields ["gz"] and
	 * "backup.tgz" yields ["tgz"], always a single element.
	 */
	private List<String> getExtensions() throws Exception
	{
		return Arrays.asList(FilenameUtils.getExtension(getOrigin().getPath()).split("\\."));
	}

	private File getOrigin() throws RequestParameterException
	{
		return FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
	}

	/**
	 * Unlike the gzip and xz routes, this route does not check that the destination exists before
	 * extraction.
	 */
	private File getDestination() throws RequestParameterException
	{
		if (request.getInput().getParameters().exists("destination"))
			return FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

		return getOrigin().getParentFile();
	}

	@Override
	public String[] getRequiredParameters()
	{
		return new String[] { "origin" };
	}
}
