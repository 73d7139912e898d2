/*
 * Static registry of child processes: create constructs each one and records it, get and exists
 * scan the list comparing ids, and WindowsBridgeChildProcess.delete removes an entry.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeChildProcesses {

	private static List<WindowsBridgeChildProcess> childProcesses = new ArrayList<>();

	/**
	 * Returns the backing list itself, so changes made through it change the registry.
	 */
	public static List<WindowsBridgeChildProcess> getAll() {
		return childProcesses;
	}

	public static WindowsBridgeChildProcess get(int id) {
		for (WindowsBridgeChildProcess childProcess : getAll()) {
			// Integer.valueOf(id).equals avoids unboxing, so entries not yet spawned, whose id is
			// null, are skipped without an exception.
			if (Integer.valueOf(id).equals(childProcess.getId())) {
				return childProcess;
			}
		}

		return null;
	}

	public static boolean exists(int id) {

		for (WindowsBridgeChildProcess childProcess : getAll()) {
			if (Integer.valueOf(id).equals(childProcess.getId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The process is registered before spawn, so it can be found only through getAll until its id
	 * is set.
	 */
	public static WindowsBridgeChildProcess create() {

		WindowsBridgeChildProcess childProcess = new WindowsBridgeChildProcess();
		childProcesses.add(childProcess);

		return childProcess;
	}
}
