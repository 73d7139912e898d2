/*
 * Runs initialize of every available implementation concurrently, waits for all of them, and then
 * reports failures. The pool is sized to the full list, unavailable entries included. destroy runs
 * sequentially on the caller's thread.
 */
package com.obvira.daemon.common.initialization;

import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AsyncInitializer extends AbstractInitializer {

  public AsyncInitializer(List<IInitializerImplementation> implementations) {
    super(implementations);
  }

  @Override
  public void initialize() throws Exception {
    List<Future<Void>> futures = new ArrayList<>();
    // a fixed pool needs at least one thread, even with no implementations
    var threadPool = Executors.newFixedThreadPool(Math.max(1, this.getImplementations().size()));
    // Availability is checked on the calling thread before the task is submitted.
    for (IInitializerImplementation implementation : this.getImplementations()) {
      if (!implementation.isAvailable()) {
        continue;
      }
      futures.add(threadPool.submit(() -> {
        implementation.initialize();
        return null;
      }));
    }
    // Shutdown and then waiting lets every task finish before any failure is reported.
    threadPool.shutdown();
    threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
    for (var future : futures) {
      if (future == null) {
        continue;
      }
      // get rethrows a task's exception wrapped in ExecutionException, so the first failure in
      // list order ends the loop.
      future.get();
    }
  }

  @Override
  public void destroy() throws Exception {
    // Teardown runs in list order and stops at the first implementation that throws.
    for (IInitializerImplementation implementation : this.getImplementations()) {
      if (implementation.isAvailable()) {
        implementation.destroy();
      }
    }
  }

  public static AsyncInitializer create(List<IInitializerImplementation> implementations) {
    return new AsyncInitializer(implementations);
  }

}
