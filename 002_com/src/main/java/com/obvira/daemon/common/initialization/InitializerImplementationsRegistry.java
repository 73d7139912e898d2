/*
 * Process-wide static list where implementations are collected; getImplementations returns the
 * list itself, so callers can also change it directly.
 */
package com.obvira.daemon.common.initialization;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitializerImplementationsRegistry {

  /**
   * CopyOnWriteArrayList lets threads add and remove entries while others iterate; each iteration
   * sees a snapshot taken when it started.
   */
  private static final List<IInitializerImplementation> implementations = new CopyOnWriteArrayList<>();

  public static List<IInitializerImplementation> getImplementations() {
    return implementations;
  }

  public static void addImplementation(IInitializerImplementation implementation) {
    implementations.add(implementation);
  }

  public static void removeImplementation(IInitializerImplementation implementation) {
    implementations.remove(implementation);
  }

}
