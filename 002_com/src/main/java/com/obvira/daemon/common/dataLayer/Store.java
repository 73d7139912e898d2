/*
 * Thin wrapper over an in-memory key-value store. It adds clearValueSource so that
 * AbstractDataLayer can drop every value one source provides when that source expires.
 */
package com.obvira.daemon.common.dataLayer;

import com.obvira.daemon.common.store.keyValue.MemoryKeyValueStore;

public class Store {

  private MemoryKeyValueStore memoryKeyValueStore = new MemoryKeyValueStore();

  public Object getValue(String name) {
    return this.memoryKeyValueStore.getValue(name);
  }

  public boolean valueExists(String name) {
    return this.memoryKeyValueStore.valueExists(name);
  }

  public void setValue(String name, Object value) {
    this.memoryKeyValueStore.setValue(name, value);
  }

  public void deleteValue(String name) {
    this.memoryKeyValueStore.deleteValue(name);
  }

  public void clear() {
    this.memoryKeyValueStore.clear();
  }

  /**
   * Deletes each listed name whether or not it is currently cached.
   */
  public void clearValueSource(ValueSource valueSource) {
    valueSource.getFetchableValues().forEach(this::deleteValue);
  }

}
