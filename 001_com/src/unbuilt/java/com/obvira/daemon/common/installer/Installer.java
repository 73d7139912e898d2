/*
 * Maps the install.state entry of the default config file to an installer state, and writes a
 * state back under its enum name.
 */
package com.obvira.daemon.common.installer;

import com.obvira.daemon.common.config.Config;

import java.io.IOException;

public class Installer {
    public static InstallerStateEnum getState() throws IOException {
        // A missing daemon.properties, a missing key or the value notInstalled in any case all
        // yield notInstalled before the value is parsed.
        if(!Config.fileExists("daemon.properties") || !Config.getDefaultFile().valueExists("install.state") || Config.getDefaultFile().getValue("install.state").equalsIgnoreCase("notInstalled")) {
            return InstallerStateEnum.notInstalled;
        }

        final String stateString = Config.getDefaultFile().getValue("install.state");

        if(stateString.equalsIgnoreCase("inProgress")) {
            return InstallerStateEnum.inProgress;
        } else if(stateString.equalsIgnoreCase("installed")) {
            return InstallerStateEnum.installed;
        }

        // Any other stored text, such as an unknown word, also falls back to notInstalled.
        return InstallerStateEnum.notInstalled;
    }

    public static void setState(InstallerStateEnum state) throws IOException {
        Config.getDefaultFile().setValue("install.state", state.name());
    }
}
