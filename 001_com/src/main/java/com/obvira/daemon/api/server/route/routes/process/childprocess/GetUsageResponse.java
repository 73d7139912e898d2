/*
 * Groups a cpu part and a ram part, both made in the constructor so the getters never return null.
 * Callers fill values through the returned objects.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess;

class GetUsageResponse {

    private GetUsageResponseCpu cpu;

    private GetUsageResponseRam ram;

    public GetUsageResponse() {
        this.cpu = new GetUsageResponseCpu();
        this.ram = new GetUsageResponseRam();
    }

    public GetUsageResponseCpu getCpu() {
        return this.cpu;
    }

    public GetUsageResponseRam getRam() {
        return this.ram;
    }
}
