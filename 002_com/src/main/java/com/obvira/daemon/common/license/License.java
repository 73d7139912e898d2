package com.obvira.daemon.common.license;

import com.obvira.daemon.common.license.system.LicenseSystems;

/**
 * A License is a product license
 */
public class License implements Comparable<License> {

    private final LicenseHash hash;
    private final LicenseSystems systems;

    /**
     * @param hash The hash from the license
     */
    public License(LicenseHash hash) {
        this.hash = hash;
        // LicenseSystems only stores this reference, so passing it from the constructor is enough
        // for its later queries.
        this.systems = new LicenseSystems(this);
    }

    /**
     * Returns the hash from the license
     *
     * @return The license hash
     */
    public LicenseHash getHash() {
        return this.hash;
    }

    /**
     * Returns the LicenseSystems for the License instance
     *
     * @return The LicenseSystems instance
     */
    public LicenseSystems getSystems() {
        return this.systems;
    }

    /**
     * Compares this License to another one
     *
     * @param b The other License to compare to
     * @return 0 if they are the same, otherwise the result of comparing the hashes
     */
    public int compareTo(License b) {
        // Delegates to the hash comparison, which ignores case; a result of 0 is what Licenses
        // uses to match a License.
        return b.getHash().compareTo(getHash());
    }

}
