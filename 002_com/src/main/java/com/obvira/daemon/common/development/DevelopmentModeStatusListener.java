/*
 * Passes a development-mode change on to each callback collected by Listener.
 */
package com.obvira.daemon.common.development;

import com.obvira.daemon.common.listener.Listener;

public class DevelopmentModeStatusListener extends
    Listener<IDevelopmentModeStatusChangeCallback> {

  public void invokeOnStatusChange(boolean enabled) {
    for (var callback : this.getCallbacks()) {
      // An exception from one callback is swallowed so the remaining callbacks still run.
      try {
        callback.invoke(enabled);
      } catch (Exception e) {
        // ignore
      }
    }
  }

}
