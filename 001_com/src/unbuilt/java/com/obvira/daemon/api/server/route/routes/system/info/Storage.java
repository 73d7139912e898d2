/*
 * Holds the disk list, which starts empty and is filled by GetInfo.
 */
package com.obvira.daemon.api.server.route.routes.system.info;

import java.util.ArrayList;
import java.util.List;

class Storage {

    public List<Disk> disks = new ArrayList<>();

}
