/*
 * Holds a process-wide development flag in static state. setIsEnabled stores the flag and then
 * notifies every registered callback with the value, even when it did not change.
 */
package com.obvira.daemon.common.development;

public class DevelopmentMode {

  private static boolean isEnabled = false;

  private static final DevelopmentModeStatusListener statusChangeListener = new DevelopmentModeStatusListener();

  public static boolean isEnabled() {
    return isEnabled;
  }

  public static void setIsEnabled(boolean isEnabled) {
    // The flag is stored before notifying, so callbacks that read isEnabled see the new value.
    DevelopmentMode.isEnabled = isEnabled;
    invokeOnStatusChange();
  }

  public static void onStatusChange(IDevelopmentModeStatusChangeCallback callback) {
    DevelopmentMode.statusChangeListener.addCallback(callback);
  }

  private static void invokeOnStatusChange() {
    DevelopmentMode.statusChangeListener.invokeOnStatusChange(isEnabled());
  }

}
