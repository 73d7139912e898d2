/*
 * Route that reports the processor name and the disk list through OSHI's SystemInfo. Each execute
 * call builds a new Info: first the cpu name, then one Disk per disk store, with its name, model
 * and size.
 */
package com.obvira.daemon.api.server.route.routes.system.info;

import com.obvira.daemon.api.server.route.Route;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;

import spark.Request;
import spark.Response;

public class GetInfo extends Route {

    /**
     * One SystemInfo is created per route instance and reused by execute.
     */
    private SystemInfo systemInfo = new SystemInfo();

    public GetInfo(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Info execute() throws Exception {
        final Info info = new Info();
        info.cpu.name = systemInfo.getHardware().getProcessor().getName();

        for (final HWDiskStore diskStore : systemInfo.getHardware().getDiskStores()) {
            // Disks are added in the order OSHI returns the disk stores.
            final Disk disk = new Disk(diskStore.getName(), diskStore.getModel(), diskStore.getSize());
            info.storage.disks.add(disk);
        }

        return info;
    }
}
