/*
 * Wraps a license hash string; toString returns it unchanged as the query value.
 */
package com.obvira.daemon.common.license;

public class Hash {
    private String  hash;

    public Hash(String hash) {
        this.hash = hash;
    }

    @Override
    public String toString () {
        return this.hash;
    }

}
