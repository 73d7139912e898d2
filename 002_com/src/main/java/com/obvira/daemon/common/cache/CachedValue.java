/*
 * Single-value cache built on ExpiringValue, where a null value means not cached. handle fills the
 * cache from a callback on a miss and returns the stored value. clear nulls the value so the next
 * handle fetches again, and the expiry threshold, in seconds, passes straight through to
 * ExpiringValue.
 */
package com.obvira.daemon.common.cache;

import com.obvira.daemon.common.utilities.ExpiringValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedValue<T> implements IImplementation {
  public static final Logger logger = LoggerFactory.getLogger(CachedValue.class);

  private final ExpiringValue<T> value;

  @FunctionalInterface
  public interface ICachedValueFetchCallback<T> {
    T method() throws Exception;
  }

  public CachedValue() {
    value = new ExpiringValue<>();
  }

  public CachedValue(T value) {
    this();

    if (value != null) {
      setValue(value);
    }
  }

  public T getValue() {
    return value.getValue();
  }

  public void setValue(T value) {
    this.value.setValue(value);
  }

  @Override
  public boolean isCached() {
    return value.getValue() != null;
  }

  public Integer getExpiryThreshold() {
    return value.getThreshold();
  }

  public void setExpiryThreshold(Integer seconds) {
    value.setThreshold(seconds);
  }

  @Override
  public void clear() {
    value.setValue(null);
  }

  public synchronized T handle(ICachedValueFetchCallback<T> callback) throws Exception {
    // Synchronized so concurrent callers on one instance do not both fetch for the same miss. A
    // callback that returns null or throws leaves the cache empty, so the next call fetches again.
    if (!isCached()) {
      setValue(callback.method());
    }

    return getValue();
  }
}
