/*
 * Lazily created list in which null means "not created yet", together with a find-or-fetch helper.
 * Subclasses define item equality in compare, which remove uses. handle searches with find and, on
 * a miss, calls the fetch callback and appends the result for later lookups.
 */
package com.obvira.daemon.common.singleton;

import java.util.ArrayList;
import java.util.List;

public abstract class SingletonList<T>
{
    private List<T> list;

    public List<T> getAll()
    {
        return this.list;
    }

    public boolean isEmpty()
    {
        // Reports emptiness only from whether the list exists, so a list that remove has emptied
        // still counts as not empty.
        return this.list == null;
    }

    public T find(IFindCallback<T> callback)
    {
        if (this.getAll() != null)
        {
            for (T item : this.getAll())
            {
                if (callback.compare(item))
                {
                    return item;
                }
            }
        }
        return null;
    }

    public void add(T item)
    {
        this.acquireList().add(item);
    }

    public void addAll(List<T> items)
    {
        this.acquireList().addAll(items);
    }

    public void remove(T item)
    {
        if (this.getAll() != null)
        {
            // Removes every stored item that compare matches against the given item, so duplicates
            // all go at once.
            this.list.removeIf(_item -> this.compare(item, _item));
        }
    }

    public boolean notEmpty()
    {
        return this.list != null;
    }

    public void clear()
    {
        // Drops the list entirely, so getAll returns null until the next add recreates it.
        this.list = null;
    }

    public T handle(IFindCallback<T> findCallback, IHandleFetchCallback<T> fetchCallback)
    {
        T value = this.find(findCallback);
        if (value == null)
        {
            // On a miss the fetched value is appended, so a later find with a matching callback
            // returns it without fetching again.
            value = fetchCallback.method();
            this.add(value);
        }
        return value;
    }

    public abstract boolean compare(T item, T compareItem);

    private List<T> acquireList()
    {
        if (this.list == null)
        {
            this.list = new ArrayList<>();
        }
        return this.list;
    }

    @FunctionalInterface
    public interface IFindCallback<T>
    {
        boolean compare(T item);
    }

    @FunctionalInterface
    public interface IHandleFetchCallback<T>
    {
        T method();
    }
}
