/*
 * Pairs a license hash with a LicenseSystems helper bound to this license, so system queries carry
 * this hash.
 */
package com.obvira.daemon.common.license;

import com.obvira.daemon.common.license.system.LicenseSystems;

public class License {

    private Hash  hash;
    private LicenseSystems systems;

    public License(Hash hash) {
        this.hash = hash;
        this.systems = new LicenseSystems(this);
    }

    public Hash getHash() {
        return this.hash;
    }

    public LicenseSystems getSystems() {
        return this.systems;
    }

}
