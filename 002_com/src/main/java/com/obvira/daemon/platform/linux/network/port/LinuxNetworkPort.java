/*
 * Linux Port built from a number alone, with all of its state kept in Port.
 */
package com.obvira.daemon.platform.linux.network.port;

import com.obvira.daemon.network.port.Port;

public class LinuxNetworkPort extends Port {
    public LinuxNetworkPort(int number) {
        super(number);
    }
}
