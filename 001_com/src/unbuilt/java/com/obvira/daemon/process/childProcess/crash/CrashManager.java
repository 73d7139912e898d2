package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.process.childProcess.ChildProcess;

/**
 * Reports crashes of one child process to the master server. The request path is built from that
 * process's id.
 */
public class CrashManager
{
	/**
	 * The child process that this class relates to
	 */
	private ChildProcess childProcess;

	/**
	 * Class constructor
	 * @param childProcess The child process instance that the following operations should apply to
	 */
	public CrashManager(ChildProcess childProcess)
	{
		this.childProcess = childProcess;
	}

	/**
	 * Report a crash of the child process to the master server
	 * @throws Exception
	 */
	public void report() throws Exception
	{
		// The child process id is embedded in the path, so it must be available before a crash is
		// reported.
		ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/process/childprocess/" + childProcess.getId() + "/crash/report");
		query.post();
	}

}
