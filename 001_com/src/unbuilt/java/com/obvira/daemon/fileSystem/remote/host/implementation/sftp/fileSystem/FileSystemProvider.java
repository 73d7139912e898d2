/*
 * Hides files with blacklisted extensions from the connected user's SFTP directory listings. Each
 * listing builds a Filter that loads the session's user through RemoteFileSystemUsers.get. That
 * filter is combined with the caller's filter, so an entry appears only if both accept it.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp.fileSystem;

import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.google.common.io.Files;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

import org.apache.sshd.common.file.root.RootedFileSystemProvider;
import org.apache.sshd.common.session.Session;

public class FileSystemProvider extends RootedFileSystemProvider {

	private Session session;

	public FileSystemProvider(Session session) {
		this.session = session;
	}

	@Override
	public DirectoryStream<Path> newDirectoryStream(Path dir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		try {
			final Filter blacklist = new Filter(this.session);
			return super.newDirectoryStream(dir, entry -> blacklist.accept(entry) && filter.accept(entry));
		} catch (Exception exception) {
			throw new IOException(exception.getMessage());
		}
	}

	private static class Filter implements DirectoryStream.Filter<Path> {

		private RemoteFileSystemUser remoteUser;

		private Filter(Session session) throws Exception {
			this.remoteUser = RemoteFileSystemUsers.get(session.getUsername());
		}

		@Override
		public boolean accept(Path entry) {
			// Guava's getFileExtension returns the text after the last dot of the name, so
			// archive.tar.gz yields gz. List.contains is case-sensitive, so exe in the blacklist
			// does not hide FILE.EXE.
			if (!this.remoteUser.getFiles().getExtensions().getBlacklisted().contains(Files.getFileExtension(entry.toString()))) {
				return true;
			} else {
				return false;
			}
		}

	}

}
