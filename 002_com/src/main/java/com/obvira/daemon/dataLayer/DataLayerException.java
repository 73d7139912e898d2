/*
 * Unchecked exception that carries only a message.
 */
package com.obvira.daemon.dataLayer;

public class DataLayerException extends RuntimeException {

    public DataLayerException(String message)
    {
        super(message);
    }

}
