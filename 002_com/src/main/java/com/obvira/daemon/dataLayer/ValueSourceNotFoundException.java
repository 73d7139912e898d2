/*
 * Unchecked, message-only exception thrown when no source serves a name.
 */
package com.obvira.daemon.dataLayer;

public class ValueSourceNotFoundException extends RuntimeException {

    public ValueSourceNotFoundException(String message)
    {
        super(message);
    }

}
