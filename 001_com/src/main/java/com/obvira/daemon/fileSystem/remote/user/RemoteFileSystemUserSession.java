/*
 * Holds one connected user's session: the remote file system user, the host implementation serving
 * them and the client's socket address. The shown code sets these values only in the constructor
 * and has no setters.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;

import java.net.InetSocketAddress;

public class RemoteFileSystemUserSession {

	private RemoteFileSystemUser user;
	private IRemoteFileSystemHostImplementation hostImplementation;
	/**
	 * Client address and port; RemoteFileSystemUserSessions.getByAddress finds sessions by
	 * comparing this value with equals.
	 */
	private InetSocketAddress socketAddress;

	public RemoteFileSystemUserSession(RemoteFileSystemUser user, IRemoteFileSystemHostImplementation hostImplementation, InetSocketAddress socketAddress) {
		this.user = user;
		this.hostImplementation = hostImplementation;
		this.socketAddress = socketAddress;
	}

	public RemoteFileSystemUser getUser() {
		return this.user;
	}

	public IRemoteFileSystemHostImplementation getHostImplementation() {
		return this.hostImplementation;
	}

	public InetSocketAddress getSocketAddress() {
		return this.socketAddress;
	}

}
