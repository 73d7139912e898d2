/*
 * Produces the value for a requested name and may throw any exception.
 */
package com.obvira.daemon.dataLayer;

@FunctionalInterface
public interface IFetchFunction {

    Object method(String value) throws Exception;

}
