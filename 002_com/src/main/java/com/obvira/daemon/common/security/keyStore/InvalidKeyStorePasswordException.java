/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.obvira.daemon.common.security.keyStore;

public class InvalidKeyStorePasswordException extends RuntimeException
{
    public InvalidKeyStorePasswordException(String message)
    {
        super(message);
    }
}
