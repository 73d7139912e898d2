/*
 * Callback that receives the new development-mode flag on each change.
 */
package com.obvira.daemon.common.development;

@FunctionalInterface
public interface IDevelopmentModeStatusChangeCallback {

  public void invoke(boolean enabled);

}
