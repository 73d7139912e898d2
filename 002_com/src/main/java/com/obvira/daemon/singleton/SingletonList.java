/*
 * Holds a lazily created list of items, with lookup by callback and removal by an equality that
 * the subclass defines.
 */
package com.obvira.daemon.singleton;

import java.util.ArrayList;
import java.util.List;

public abstract class SingletonList<T> {
    private List<T> list;

    public List<T> getAll() {
        return list;
    }

    public T find(IFindCallback<T> callback) {
        if (getAll() != null) {
            for (T item : getAll()) {
                if (callback.compare(item)) {
                    return item;
                }
            }
        }

        return null;
    }

    public void add(T item) {
        acquireList().add(item);
    }

    public void addAll(List<T> items) {
        acquireList().addAll(items);
    }

    public void remove(T item) {
        if (getAll() != null) {
            // Removes every stored item that the subclass's compare matches with the given one,
            // not only the first.
            getAll().removeIf(_item -> compare(item, _item));
        }
    }

    public boolean notEmpty() {
        // Reports whether the list has been created, not whether it holds items: it stays true
        // after every item is removed, until clear.
        return this.list != null;
    }

    @FunctionalInterface
    public interface IFindCallback<T> {
        boolean compare(T item);
    }

    public void clear() {
        this.list = null;
    }

    public abstract boolean compare(Object item_1, Object item_2);

    private List<T> acquireList() {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }

        return this.list;
    }
}
