/*
 * Keeps a lazily created list whose null state means not cached: isCached reads it, clear resets
 * it, and the first add or addAll creates it. Lookups and removal do nothing while it is null;
 * subclasses define equality for removal through compare.
 */
package com.obvira.daemon.cache;

import java.util.ArrayList;
import java.util.List;

public abstract class CachedList<T> {

    private List<T> list;

    public List<T> getAll()
    {
        return this.list;
    }

    @FunctionalInterface
    public interface IFindCallback<T> {
        boolean compare(T instance);
    }

    public T find(IFindCallback<T> callback)
    {
        if (getAll() != null) {
            for (T instance : getAll()) {
                if (callback.compare(instance)) {
                    return instance;
                }
            }
        }
        // Also returned when nothing is cached or no element matches.
        return null;
    }

    public abstract boolean compare(Object instance1, Object instance2);

    public void add(T item)
    {
        this.acquireList().add(item);
    }

    public void addAll(List<T> list)
    {
        this.acquireList().addAll(list);
    }

    public void remove(T item)
    {
        if (this.getAll() != null) {
            // Removes every element that compare matches against item, not only the first.
            this.getAll().removeIf(_item -> this.compare(item, _item));
        }
    }

    public boolean isCached()
    {
        return this.list != null;
    }

    public void clear()
    {
        this.list = null;
    }

    private List<T> acquireList()
    {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        return this.list;
    }

}
