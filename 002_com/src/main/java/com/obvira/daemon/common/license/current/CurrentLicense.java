package com.obvira.daemon.common.license.current;

import com.obvira.daemon.common.license.License;
import com.obvira.daemon.common.license.LicenseHash;

/**
 * CurrentLicense is the class which will provide information about the current License entity
 */
public class CurrentLicense extends License {

    public final DataLayer dataLayer;

    /**
     * @param hash The License hash
     */
    public CurrentLicense(LicenseHash hash) {
        super(hash);
        // Assigned after super, so dataLayer is still null while the License constructor runs.
        this.dataLayer = new DataLayer(this);
    }

    /**
     * Returns true when the license sync has timed out
     *
     * @return boolean
     * @throws Exception Thrown when the value can't be retrieved
     */
    public boolean syncHasTimedOut() throws Exception {
        // Unboxing cast: a null or non-Boolean value throws instead of returning false.
        return (boolean) this.dataLayer.getValue("syncHasTimedOut");
    }

}
