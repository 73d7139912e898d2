package com.obvira.daemon.platform.windows.process.childProcess.io;

import com.obvira.daemon.platform.windows.bridge.IWindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Output of one bridge child process. listen registers the bridge's output callback, which hands
 * every line to the callbacks added with onOutput; destroy removes it again.
 */
public class WindowsPlatformChildProcessIo {
	private final WindowsPlatformChildProcess childProcess;
	/**
	 * Copy-on-write, so callbacks can be added while the bridge thread is handing out output.
	 */
	private final List<IOnOutputCallback> onOutputCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * Kept in a field while registered, so the native side never calls a collected callback.
	 */
	private IWindowsBridge.IChildProcessOnOutputCallback outputListenerCallback;
	private int outputListenerCallbackId;

	public WindowsPlatformChildProcessIo(WindowsPlatformChildProcess childProcess) {
		this.childProcess = childProcess;
	}

	/**
	 * Needs the spawned process id, so it runs after spawn.
	 */
	public synchronized void listen() throws Exception {
		if (this.outputListenerCallback != null) {
			throw new IOException("Already listening for output");
		}

		IWindowsBridge.IChildProcessOnOutputCallback callback = (output, error) -> {
			OutputItem outputItem = new OutputItem(output, error);

			for (IOnOutputCallback onOutputCallback : this.onOutputCallbacks) {
				onOutputCallback.method(outputItem);
			}
		};

		WindowsBridgeResult result = WindowsBridgeResults.get(
				WindowsBridge.getInstance().onChildProcessOutput(this.childProcess.getId(), callback)
		);

		try {
			if (result.isError()) {
				throw new IOException(result.getErrorMessage());
			}

			// The bridge answers a registration with the id its remove call takes.
			this.outputListenerCallbackId = result.getResultValueAsInteger();
			this.outputListenerCallback = callback;
		} finally {
			result.delete();
		}
	}

	/**
	 * Runs from the exit callbacks, so it throws nothing; a process that never listened is left
	 * alone.
	 */
	public synchronized void destroy() {
		if (this.outputListenerCallback == null) {
			return;
		}

		WindowsBridgeResults.get(
				WindowsBridge.getInstance().removeChildProcessOnOutputCallback(this.childProcess.getId(), this.outputListenerCallbackId)
		).delete();

		this.outputListenerCallback = null;
	}

	public void onOutput(IOnOutputCallback callback) {
		this.onOutputCallbacks.add(callback);
	}
}
