/*
 * Passes one progress report to every callback registered on the underlying Listener, in the order
 * getCallbacks returns them.
 */
package com.obvira.daemon.dependency.install;

import com.obvira.daemon.common.listener.Listener;

public class InstallerManagerProgressListener extends Listener<IInstallerManagerProgressCallback> {
    public void invoke(InstallerManagerProgress progress) {
        this.getCallbacks().forEach(callback -> {
            callback.invoke(progress);
        });
    }
}
