package com.obvira.daemon.common.license;

/**
 * A LicenseHash holds information about a License entity
 */
public class LicenseHash implements Comparable<LicenseHash> {

    private final String hash;

    /**
     * @param hash The hash for the current License entity
     */
    public LicenseHash(String hash) {
        // The string is kept as given, so toString returns the original casing.
        this.hash = hash;
    }

    /**
     * Returns the LicenseHash as a String
     *
     * @return The hash as a String
     */
    public String toString() {
        return this.hash;
    }

    /**
     * Creates a LicenseHash from a String
     *
     * @param hash the hash as a String
     * @return A new instance of LicenseHash
     */
    public static LicenseHash create(String hash) {
        return new LicenseHash(hash);
    }

    /**
     * Compares the hash to another hash, ignoring case
     *
     * @param b The other LicenseHash to compare with
     * @return 0 if both are the same, otherwise the result of the case-insensitive comparison
     */
    public int compareTo(LicenseHash b) {
        // Compares case-insensitively, so hashes that differ only in letter case are equal (0).
        return b.toString().compareToIgnoreCase(this.toString());
    }

}
