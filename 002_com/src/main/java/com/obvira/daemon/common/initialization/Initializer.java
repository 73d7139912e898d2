/*
 * Runs initialize, and later destroy, on each available implementation one at a time in list order
 * on the calling thread.
 */
package com.obvira.daemon.common.initialization;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

import java.util.List;

public class Initializer extends AbstractInitializer {

  public Initializer(List<IInitializerImplementation> implementations) {
    super(implementations);
  }

  @Override
  public void initialize() throws Exception {
    // The first implementation that throws stops the loop, so later ones are not initialized and
    // earlier ones are not destroyed here.
    for (IInitializerImplementation implementation : this.getImplementations()) {
      if (implementation.isAvailable()) {
        implementation.initialize();
      }
    }
  }

  @Override
  public void destroy() throws Exception {
    // Teardown runs in the same order as initialization, not reversed.
    for (IInitializerImplementation implementation : this.getImplementations()) {
      if (implementation.isAvailable()) {
        implementation.destroy();
      }
    }
  }

  public static Initializer create(List<IInitializerImplementation> implementations) {
    return new Initializer(implementations);
  }
}
