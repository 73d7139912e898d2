/*
 * Callback that produces the value for a requested name; it may throw.
 */
package com.obvira.daemon.common.dataLayer;

@FunctionalInterface
public interface IFetchFunction {

  public Object method(String name) throws Exception;

}
