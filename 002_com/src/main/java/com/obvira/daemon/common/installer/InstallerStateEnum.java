package com.obvira.daemon.common.installer;

/**
 * The installation enumeration
 */
public enum InstallerStateEnum {

    //The states

    /**
     * The application is not installed
     */
    notInstalled,
    /**
     * The application is in progress of being installed
     */
    inProgress,
    /**
     * The application has been installed
     */
    installed

}
