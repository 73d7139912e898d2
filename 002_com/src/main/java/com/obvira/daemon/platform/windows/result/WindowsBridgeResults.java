/*
 * Static helpers over result indices: get only wraps an index in a WindowsBridgeResult without
 * contacting the bridge, while exists asks the bridge about it.
 */
package com.obvira.daemon.platform.windows.result;

import com.obvira.daemon.platform.windows.WindowsBridge;

public class WindowsBridgeResults {

	public static WindowsBridgeResult get(long index) {
		return new WindowsBridgeResult(index);
	}

	public static boolean exists(long index) {
		return WindowsBridge.getInstance().resultExists(index);
	}

}
