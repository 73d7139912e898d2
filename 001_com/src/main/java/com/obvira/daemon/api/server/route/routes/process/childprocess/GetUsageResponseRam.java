/*
 * Holds a memory amount in mb, which stays 0 until setMb is called.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess;

class GetUsageResponseRam {

    private long mb = 0;

    public long getMb() {
        return this.mb;
    }

    public void setMb(final long mb) {
        this.mb = mb;
    }
}
