/*
 * Shared list handling for initializers. The constructor keeps the caller's list reference, and
 * add and remove edit it in place, so the list must be mutable and changes are visible through
 * both references. Subclasses supply initialize and destroy. findImplementations builds a new list
 * of the entries the callback accepts.
 */
package com.obvira.daemon.common.initialization;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractInitializer implements IInitializer {

  private final List<IInitializerImplementation> implementations;

  public AbstractInitializer(List<IInitializerImplementation> implementations) {
    this.implementations = implementations;
  }

  @Override
  public void addImplementation(IInitializerImplementation implementation) {
    this.implementations.add(implementation);
  }

  @Override
  public void removeImplementation(IInitializerImplementation implementation) {
    // List.remove uses equals and drops only the first matching entry.
    this.implementations.remove(implementation);
  }

  @Override
  public List<IInitializerImplementation> getImplementations() {
    return implementations;
  }

  @Override
  public List<IInitializerImplementation> findImplementations(
      IImplementationFindCallback matchCallback) {
    return this.getImplementations().stream().filter(implementation -> matchCallback.match(implementation)).collect(
        Collectors.toList());
  }

}
