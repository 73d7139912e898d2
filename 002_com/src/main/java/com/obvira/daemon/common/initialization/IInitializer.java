/*
 * Contract for running a set of initializer implementations: initialize starts them, destroy tears
 * them down, and the list methods manage or filter the set. Both shown implementations skip
 * entries whose isAvailable returns false.
 */
package com.obvira.daemon.common.initialization;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

import java.util.List;

public interface IInitializer {

  public void initialize() throws Exception;

  public void destroy() throws Exception;

  public void addImplementation(IInitializerImplementation implementation);

  public void removeImplementation(IInitializerImplementation implementation);

  public List<IInitializerImplementation> getImplementations();

  public List<IInitializerImplementation> findImplementations(
      IImplementationFindCallback matchCallback);

}
