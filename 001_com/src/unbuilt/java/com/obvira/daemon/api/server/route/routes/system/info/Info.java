/*
 * Result object for GetInfo, holding a cpu part and a storage part.
 */
package com.obvira.daemon.api.server.route.routes.system.info;

class Info {

    public Cpu cpu = new Cpu();
    public Storage storage = new Storage();

}
