/*
 * Unchecked exception that ArgsParser throws when the arguments fail to parse.
 */
package com.obvira.daemon.common.args;

public class ParameterException extends RuntimeException {

    public ParameterException(String message) {
        super(message);
    }
}
