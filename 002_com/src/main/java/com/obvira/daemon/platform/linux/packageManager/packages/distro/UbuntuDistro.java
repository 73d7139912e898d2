/*
 * Ubuntu hosts reuse DebianDistro's apt-based commands unchanged.
 */
package com.obvira.daemon.platform.linux.packageManager.packages.distro;

public class UbuntuDistro extends DebianDistro {

}
