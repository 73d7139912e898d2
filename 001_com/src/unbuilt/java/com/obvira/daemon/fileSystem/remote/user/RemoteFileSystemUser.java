/*
 * Holds a remote file system user in memory: a name, an optional linked system user, and file
 * settings owned by a Files object created with the user. Sessions are not stored; getSessions
 * finds them by scanning all current sessions.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.fileSystem.remote.user.file.Files;
import com.obvira.daemon.system.user.SystemUser;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileSystemUser {

	private String name;
	private SystemUser systemUser;
	private Files files;

	public RemoteFileSystemUser(String name) {
		this.name = name;
		this.files = new Files(this);
	}

	public String getName() {
		return this.name;
	}

	public Files getFiles() {
		return this.files;
	}

	public SystemUser getSystemUser() {
		return this.systemUser;
	}

	public void setSystemUser(SystemUser systemUser) {
		this.systemUser = systemUser;
	}

	/**
	 * Matches sessions by user name through the overload below, so separate instances with the
	 * same name still count as this user.
	 */
	public List<RemoteFileSystemUserSession> getSessions() throws Exception {
		List<RemoteFileSystemUserSession> userSessions = new ArrayList<RemoteFileSystemUserSession>();

		for (RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll()) {
			if (session.getUser().equals(this)) {
				userSessions.add(session);
			}
		}

		return userSessions;
	}

	/**
	 * This is an overload, not an override of Object.equals. It is chosen only where the
	 * argument's static type is RemoteFileSystemUser.
	 */
	public boolean equals(RemoteFileSystemUser user) {
		return user.getName().equals(this.getName());
	}

}
