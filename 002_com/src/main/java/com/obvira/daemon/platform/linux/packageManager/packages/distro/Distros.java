/*
 * Picks the package-command implementation that matches the running Linux distribution and keeps
 * it in a static CachedValue. getCurrent asks LinuxPlatform for the release, maps CentOS, RHEL,
 * Debian and Ubuntu to their classes, and passes that choice to the cache.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.platform.linux.LinuxDistroEnum;
import com.obvira.daemon.platform.linux.LinuxPlatform;
import com.obvira.daemon.platform.linux.LinuxPlatformRelease;

public class Distros {
    private static final CachedValue<IDistro> distro = new CachedValue<>();

    public static IDistro getCurrent() throws Exception {
        return distro.handle(() -> {
            LinuxPlatformRelease distro = LinuxPlatform.getRelease();
            IDistro instance = null;
            if (distro.getDistro() == LinuxDistroEnum.centos) {
                instance = new CentOSDistro();
            } else if (distro.getDistro() == LinuxDistroEnum.rhel) {
                instance = new RHELDistro();
            } else if (distro.getDistro() == LinuxDistroEnum.debian) {
                instance = new DebianDistro();
            } else if (distro.getDistro() == LinuxDistroEnum.ubuntu) {
                instance = new UbuntuDistro();
            }
            // Any other distribution leaves instance null, so callers must handle a null IDistro.
            return instance;
        });
    }
}
