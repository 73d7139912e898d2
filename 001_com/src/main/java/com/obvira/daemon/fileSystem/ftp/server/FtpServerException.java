/*
 * Checked exception that carries only a message; UserManager throws it when an API lookup returns
 * an error status.
 */
package com.obvira.daemon.fileSystem.ftp.server;

public class FtpServerException extends Exception {

    public FtpServerException(String message){
        super(message);
    }
}
