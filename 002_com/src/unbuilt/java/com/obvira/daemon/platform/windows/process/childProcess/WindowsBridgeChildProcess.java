/*
 * Wraps one process that is launched through the WindowsBridge singleton and addressed afterwards
 * by the integer id the bridge returns. Each bridge call gives back a result index, which is
 * wrapped, checked for an error and deleted in a finally block. After a successful spawn, two
 * threads start: one runs the Io listener, and the other registers an exit callback with the
 * bridge and blocks until it fires. When it fires, hasExited is set under the onExitCallbacks lock
 * and a copy of the queued callbacks runs; that copy includes the one that destroys the Io.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import com.obvira.daemon.platform.windows.IWindowsBridge;
import com.obvira.daemon.platform.windows.WindowsBridge;
import com.obvira.daemon.platform.windows.WindowsBridgeException;
import com.obvira.daemon.platform.windows.process.WindowsBridgeProcess;
import com.obvira.daemon.platform.windows.process.WindowsBridgeProcesses;
import com.obvira.daemon.platform.windows.process.childProcess.io.Io;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One process started through the bridge. The id is set only when spawn succeeds; getId returns
 * null before that.
 */
public class WindowsBridgeChildProcess {

	private static Logger logger = LoggerFactory.getLogger(WindowsBridgeChildProcess.class);

	private Integer id;
	/**
	 * Built with this instance so the Io can reach its process; spawn queues its destruction for
	 * exit.
	 */
	private Io io = new Io(this);
	private WindowsBridgeChildProcessUser user;
	private IWindowsBridge.IChildProcessOnExitCallback onExitListenerCallback;
	/**
	 * Guarded by its own monitor together with hasExited; a callback added after exit is never
	 * stored but run directly by onExit.
	 */
	private List<IWindowsBridgeChildProcessOnExitCallback> onExitCallbacks = new ArrayList<>();
	/**
	 * Used only when spawn runs; its path is passed to the bridge as a string.
	 */
	private File workingDirectory = new File("C:\\");
	/**
	 * Set by the first listenForExit call; a second call throws instead of registering again.
	 */
	private boolean isListeningForExit = false;
	private boolean hasExited = false;

	public Integer getId() {
		return id;
	}

	private void setId(int id) {
		this.id = id;
	}

	public void spawn(String executable, String[] args) throws Exception {
		WindowsBridgeChildProcessUser user = getUser();

		WindowsBridgeResult result;
		// A set user needs a stored password, whose credentials are passed; without a user the
		// process is spawned without them.
		if (user != null && !user.getSystemUser().hasStoredPassword()) {
			// Thrown before any bridge call, so nothing is started and no id is set.
			throw new WindowsBridgeChildProcessException("No password is stored for system user " + user.getSystemUser().getName());
		}
		if (user != null) {
			// Arguments are joined with single spaces, so {"-v", "x"} becomes "-v x" and an empty
			// array becomes "".
			result = WindowsBridgeResults.get(
					WindowsBridge.getInstance().spawnChildProcessAsUser(
							executable,
							String.join(" ", args),
							getWorkingDirectory().getPath(),
							user.getSystemUser().getName(),
							user.getSystemUser().getStoredPassword()
					)
			);
		} else {
			result = WindowsBridgeResults.get(
					WindowsBridge.getInstance().spawnChildProcess(
							executable,
							String.join(" ", args),
							getWorkingDirectory().getPath()
					)
			);
		}

		// The finally block deletes the spawn result even when the error check throws or thread
		// start-up fails.
		try {

			if (result.isError()) {
				throw new WindowsBridgeChildProcessException(result.getErrorMessage());
			}

			// The id is set before the threads start because both of them call getId.
			this.setId(result.getResultValueAsInteger());

			// Queued before the exit listener starts, so Io destruction is already in the list
			// when the exit callback copies it.
			onExit(() -> getIo().destroy());

			// Exceptions in either thread are only logged; spawn returns without waiting for the
			// threads.
			new Thread(() -> {
				try {
					getIo().listen();
				} catch (Exception e) {
					logger.error(ExceptionUtils.getStackTrace(e));
				}
			}).start();

			new Thread(() -> {
				try {
					listenForExit();
				} catch (Exception e) {
					logger.error(ExceptionUtils.getStackTrace(e));
				}
			}).start();

		} finally {
			result.delete();
		}
	}

	public void stop() throws Exception {
		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().stopChildProcess(getId())
		);

		try {

			if (result.isError()) {
				throw new WindowsBridgeChildProcessException(result.getErrorMessage());
			}

		} finally {
			result.delete();
		}
	}

	public void kill() throws Exception {
		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().killChildProcess(getId())
		);

		try {

			if (result.isError()) {
				throw new WindowsBridgeChildProcessException(result.getErrorMessage());
			}

		} finally {
			result.delete();
		}
	}

	/**
	 * Does not check isError and returns the stored value as an integer directly.
	 */
	public int getExitCode() {
		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().getChildProcessExitCode(getId())
		);

		try {
			return result.getResultValueAsInteger();
		} finally {
			result.delete();
		}
	}

	public void delete() throws Exception {
		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().deleteChildProcess(getId())
		);

		try {

			if (result.isError()) {
				throw new WindowsBridgeChildProcessException(result.getErrorMessage());
			}

			// Runs only after the bridge reports success. The class does not override equals, so
			// the removal finds this exact instance.
			WindowsBridgeChildProcesses.getAll().remove(this);

		} finally {
			result.delete();
		}
	}

	public Io getIo() {
		return io;
	}

	public void waitForExit() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);

		// If the process has already exited, onExit counts down at once, so await returns
		// immediately.
		onExit(latch::countDown);

		latch.await();
	}

	public void sendInput(String input) throws Exception {
		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().childProcessSendInput(getId(), input)
		);

		try {

			if (result.isError()) {
				// Unlike the other calls in this class, an error here is raised as
				// WindowsBridgeException.
				throw new WindowsBridgeException(result.getErrorMessage());
			}

		} finally {
			result.delete();
		}
	}

	/**
	 * The check and the add happen under the same lock the exit callback uses to set hasExited, so
	 * each callback either lands in the copied list or sees hasExited true and runs here, outside
	 * the lock, on the caller's thread.
	 */
	public void onExit(IWindowsBridgeChildProcessOnExitCallback callback) {
		synchronized (onExitCallbacks) {
			if (!hasExited) {
				onExitCallbacks.add(callback);
				return;
			}
		}
		callback.method();
	}

	public boolean hasExited() {
		return hasExited;
	}

	private void setHasExited(boolean hasExited) {
		this.hasExited = hasExited;
	}

	private void listenForExit() throws Exception {
		if (isListeningForExit) {
			throw new WindowsBridgeChildProcessException("Already listening for exit");
		}

		isListeningForExit = true;

		final CountDownLatch latch = new CountDownLatch(1);

		// The bridge invokes this callback. The list is copied under the lock so the callbacks run
		// without holding it, and an onExit call made during the run does not change the list
		// being iterated.
		onExitListenerCallback = () -> {
			List<IWindowsBridgeChildProcessOnExitCallback> callbacks;
			synchronized (onExitCallbacks) {
				setHasExited(true);
				callbacks = new ArrayList<>(onExitCallbacks);
			}
			callbacks.forEach(IWindowsBridgeChildProcessOnExitCallback::method);
			// Releases listenForExit so it can remove its registration.
			latch.countDown();
		};

		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().onChildProcessExit(getId(), onExitListenerCallback)
		);

		int callbackId;

		try {
			if (result.isError()) {
				throw new WindowsBridgeChildProcessException(result.getErrorMessage());
			}

			// The bridge answers a registration with the id its remove call takes.
			callbackId = result.getResultValueAsInteger();
		} finally {
			result.delete();
		}

		// Blocks this background thread until the exit callback has run every queued callback.
		latch.await();

		// Removes the registration and deletes that result without checking it for an error.
		WindowsBridgeResults.get(WindowsBridge.getInstance().removeChildProcessOnExitCallback(getId(), callbackId)).delete();
	}

	public List<WindowsBridgeProcess> getChildren() throws Exception {
		// Reads the id field directly rather than through getId.
		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().getChildProcessChildren(this.id)
		);

		try {
			if (result.isError()) {
				throw new WindowsBridgeChildProcessException(result.getErrorMessage());
			}

			List<WindowsBridgeProcess> processes = new ArrayList<>();

			// Each comma-separated entry is parsed as an int, so "4012,4020" looks up two
			// processes; a NumberFormatException propagates after the finally block deletes the
			// result.
			for (String id : result.getResultValueAsList()) {
				processes.add(
						WindowsBridgeProcesses.get(Integer.parseInt(id))
				);
			}

			return processes;
		} finally {
			result.delete();
		}
	}

	public WindowsBridgeChildProcessUser getUser() {
		return user;
	}

	public void setUser(WindowsBridgeChildProcessUser user) {
		this.user = user;
	}

	public File getWorkingDirectory() {
		return workingDirectory;
	}

	/**
	 * Takes effect only for a later spawn.
	 */
	public void setWorkingDirectory(File directory) {
		workingDirectory = directory;
	}
}
