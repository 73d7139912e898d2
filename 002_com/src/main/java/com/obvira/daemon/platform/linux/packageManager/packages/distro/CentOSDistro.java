/*
 * CentOS hosts reuse the yum-based commands of RHELDistro with no changes.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

public class CentOSDistro extends RHELDistro {

}
