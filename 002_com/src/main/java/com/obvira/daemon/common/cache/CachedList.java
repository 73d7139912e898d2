/*
 * Lazily created list cache whose backing list stays null until the first add or addAll. Because
 * of that, isCached reports false until something is added, and clear returns the cache to that
 * state. Subclasses define equality through compare, which remove uses to drop every matching
 * element.
 */
package com.obvira.daemon.common.cache;

import java.util.ArrayList;
import java.util.List;

public abstract class CachedList<T> implements IImplementation {
  private List<T> list;

  @FunctionalInterface
  public interface IFindCallback<T> {
    boolean compare(T t);
  }

  public List<T> getAll() {
    // Returns null rather than an empty list while nothing has been added.
    return list;
  }

  public T find(IFindCallback<T> callback) {
    if (getAll() != null) {
      for (T t : getAll()) {
        if (callback.compare(t)) {
          return t;
        }
      }
    }

    return null;
  }

  public void add(T t) {
    acquireList().add(t);
  }

  public void addAll(List<T> list) {
    acquireList().addAll(list);
  }

  public void remove(T t) {
    if (getAll() != null) {
      // compare receives the argument first and the stored element second.
      getAll().removeIf(_t -> compare(t, _t));
    }
  }

  @Override
  public boolean isCached() {
    return list != null;
  }

  @Override
  public void clear() {
    list = null;
  }

  public abstract boolean compare(Object object1, Object object2);

  private List<T> acquireList() {
    if (list == null) {
      list = new ArrayList<>();
    }

    return list;
  }
}
