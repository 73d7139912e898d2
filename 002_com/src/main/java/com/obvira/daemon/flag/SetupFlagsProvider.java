/*
 * Turns command-line arguments and installer state into setup flags. It returns setup.install when
 * an install is requested or not yet finished, and setup.uninstall when an uninstall was
 * requested. Both can be returned together, and an empty list means neither applies.
 */
package com.obvira.daemon.flag;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.installer.Installer;

import java.util.ArrayList;
import java.util.List;

public class SetupFlagsProvider implements IFlagProvider {
  @Override
  public List<String> fetchFlags()
      throws Exception {
    List<String> flags = new ArrayList<>();

    if (this.shouldInstall()) {
      flags.add("setup.install");
    }

    if (this.shouldUninstall()) {
      flags.add("setup.uninstall");
    }

    return flags;
  }

  private boolean shouldInstall()
      throws Exception {
    // Install is flagged for an explicit install-only run, or while the installer reports
    // notInstalled or inProgress.
    return Application.args.installOnly
           || Installer.getState() == InstallerStateEnum.notInstalled
           || Installer.getState() == InstallerStateEnum.inProgress;
  }

  private boolean shouldUninstall()
      throws Exception {
    return Application.args.shouldUninstall;
  }
}
