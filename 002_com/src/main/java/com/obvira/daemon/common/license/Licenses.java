package com.obvira.daemon.common.license;

import com.obvira.daemon.common.singleton.SingletonList;

/**
 * Licenses is a manager for the License instances
 */
public class Licenses {

    /**
     * Entries match through License.compareTo, so equal means the hashes are equal ignoring case.
     */
    private static final SingletonList<License> licenses = new SingletonList<License>() {

        /**
         * Compare a License to another
         *
         * @param a The License that has to be compared to b
         * @param b The License that will be compared to a
         * @return True if they are the same
         */
        public boolean compare(License a, License b) {
            return a.compareTo(b) == 0;
        }

    };

    /**
     * Returns the given License, based on the LicenseHash
     *
     * @param hash The LicenseHash that has to hold the hash of the requested License
     * @return The License that corresponds with the given hash
     */
    public static License get(LicenseHash hash) {

        // Lookup also ignores case, so "ABC" and "abc" resolve alike; the supplier builds a plain
        // License, never a CurrentLicense.
        return licenses.handle(
                (license) -> license.getHash().compareTo(hash) == 0,
                () -> new License(hash)
        );

    }

}
