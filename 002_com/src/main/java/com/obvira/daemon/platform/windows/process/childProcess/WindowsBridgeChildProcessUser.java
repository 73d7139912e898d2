/*
 * Holds the system user a child process is spawned as; spawn reads the name and stored password
 * from it, and refuses to start if no password is stored.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import com.obvira.daemon.system.user.SystemUser;

public class WindowsBridgeChildProcessUser {

	private SystemUser systemUser;

	public WindowsBridgeChildProcessUser(SystemUser systemUser) {
		this.systemUser = systemUser;
	}

	public SystemUser getSystemUser() {
		return systemUser;
	}
}
