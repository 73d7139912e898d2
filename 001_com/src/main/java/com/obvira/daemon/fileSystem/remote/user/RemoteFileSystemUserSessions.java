/*
 * Collects sessions from every host returned by RemoteFileSystemHosts.getAll and finds one by
 * client address. Nothing is stored here, so each call rebuilds the list from the hosts as they
 * are at that moment.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class RemoteFileSystemUserSessions {

	public static List<RemoteFileSystemUserSession> getAll() throws Exception {
		List<RemoteFileSystemUserSession> sessions = new ArrayList<RemoteFileSystemUserSession>();

		for (RemoteFileSystemHost host : RemoteFileSystemHosts.getAll()) {
			sessions.addAll(host.getSessions());
		}

		return sessions;
	}

	/**
	 * Scans a freshly built list in order. InetSocketAddress equality needs both the host address
	 * and the port to match. Returns null when no session matches, so callers must check for it.
	 */
	public static RemoteFileSystemUserSession getByAddress(InetSocketAddress socketAddress) throws Exception {
		for (RemoteFileSystemUserSession session : getAll()) {
			if (session.getSocketAddress().equals(socketAddress)) {
				return session;
			}
		}

		return null;
	}

}
