/*
 * Predicate that findImplementations uses to decide whether an implementation is kept in its
 * result.
 */
package com.obvira.daemon.common.initialization;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

@FunctionalInterface
public interface IImplementationFindCallback {

  public boolean match(IInitializerImplementation implementation);

}
