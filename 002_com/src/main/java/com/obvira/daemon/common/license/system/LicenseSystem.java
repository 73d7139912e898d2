package com.obvira.daemon.common.license.system;

import com.obvira.daemon.common.license.License;

/**
 * A LicenseSystem is a system which has been active for a certain License.
 */
public class LicenseSystem {

    /**
     * The related License instance which is related to the system
     */
    private License license;

    /**
     * The system identifier
     */
    private String id;

    /**
     * @param license The related license which should be used for the LicenseSystem instance
     * @param id      The system identifier
     */
    public LicenseSystem(License license, String id) {
        // Only stores the values; nothing here asks the license server whether the system exists.
        this.license = license;
        this.id = id;
    }

    /**
     * Returns the system identifier
     *
     * @return The identifier of the system
     */
    public String getId() {
        return this.id;
    }

}
