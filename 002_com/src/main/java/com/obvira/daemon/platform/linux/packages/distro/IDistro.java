/*
 * Contract for one distribution's install and uninstall of a package; either method may throw any
 * exception.
 */
package com.obvira.daemon.platform.linux.packages.distro;

public interface IDistro {
    void install() throws Exception;

    void uninstall() throws Exception;
}
