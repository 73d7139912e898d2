package com.obvira.daemon.common.installer;

import com.obvira.daemon.common.config.Config;

/**
 * If an installation state is required, you can use the methods in this class
 */
public class Installer {

    /**
     * Returns the panel installation state
     *
     * @return The installation state
     * @throws Exception This will throw an exception should the installation state not be found
     */
    public static InstallerStateEnum getState() throws Exception {

        // A missing daemon.properties file, a missing install.state key or the value notInstalled
        // all count as notInstalled, so a fresh machine needs no config written first.
        if (!Config.fileExists("daemon.properties") || !Config.getDefaultFile().valueExists("install.state") || Config.getDefaultFile().getValue("install.state").equalsIgnoreCase("notInstalled")) {
            return InstallerStateEnum.notInstalled;
        }

        String stateString = Config.getDefaultFile().getValue("install.state");

        if (stateString.equalsIgnoreCase("inProgress")) {
            return InstallerStateEnum.inProgress;
        } else if (stateString.equalsIgnoreCase("installed")) {
            return InstallerStateEnum.installed;
        } else {
            // Any unrecognised value also falls back to notInstalled; all matching above ignores
            // case.
            return InstallerStateEnum.notInstalled;
        }
    }

    /**
     * Sets the panel installation state
     *
     * @param state The installation state which needs to be set
     * @throws Exception This will throw an exception if the state can't be set in the config
     */
    public static void setState(InstallerStateEnum state) throws Exception {
        // Writes the enum name, e.g. inProgress, which getState reads back case-insensitively.
        Config.getDefaultFile().setValue("install.state", state.name());
    }

    /**
     * Returns true when the server has been installed
     *
     * @return The boolean which indicates whatever the server has been properly installed
     * @throws Exception This will throw an exception should the installation state not be found
     */
    public static boolean isInstalled() throws Exception {
        return getState() == InstallerStateEnum.installed;
    }

    /**
     * Returns true when the server is uninstalled
     *
     * @return The boolean which indicates whatever the server is uninstalled
     * @throws Exception This will throw an exception should the installation state not be found
     */
    public static boolean isUninstalled() throws Exception {
        // inProgress counts as uninstalled too, since only installed makes isInstalled true.
        return !isInstalled();
    }

}
