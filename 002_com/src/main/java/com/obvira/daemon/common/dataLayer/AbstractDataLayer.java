/*
 * Caches named values in a Store and fills misses by asking the first registered ValueSource whose
 * list contains the name. Sources are added through registerValueSource. getValue first drops
 * every cached value of a source whose timeout has passed. It then returns the cached value, or
 * fetches it, stamps the fetch time and caches it. A source has a fetch time to expire against
 * only after one fetch has set it.
 */
package com.obvira.daemon.common.dataLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractDataLayer {

  public Store store = new Store();

  private List<ValueSource> valueSources = new ArrayList<>();

  public List<ValueSource> getValueSources() {
    return valueSources;
  }

  ;

  public ValueSource registerValueSource(String[] fetchableValues, IFetchFunction fetchFunction) {
    return this.registerValueSource(Arrays.asList(fetchableValues), fetchFunction);
  }

  public ValueSource registerValueSource(List<String> fetchableValues,
      IFetchFunction fetchFunction) {
    var valueSource = new ValueSource(fetchableValues, fetchFunction);
    this.valueSources.add(valueSource);
    return valueSource;
  }

  public Object getValue(String name) throws Exception {
    return this.getValue(name, Object.class);
  }

  public synchronized <T> T getValue(String name, Class<? extends T> clazz) throws Exception {
    var valueSource = this.findValueSource(name);
    // Expiry clears every name the source lists, not just this one, so all of them are fetched
    // again on their next access.
    if (valueSource != null && valueSource.hasTimedOut()) {
      this.store.clearValueSource(valueSource);
    }
    if (this.store.valueExists(name)) {
      // The cast is unchecked and clazz is never consulted, so a mismatched type fails only where
      // the caller uses the result.
      return (T) this.store.getValue(name);
    }
    if (valueSource != null) {
      // If fetch throws, the timestamp and cache update below are skipped, so nothing is stored.
      var value = valueSource.fetch(name);
      valueSource.updateTimeLastFetched();
      this.store.setValue(name, value);
      return (T) value;
    }
    throw new ValueSourceNotFoundException(
        "Value source that supports getting value " + name + " not found");
  }

  ;

  public void setValue(String name, Object value) {
    // This calls this class's valueIsFetchable, which returns true unless a subclass overrides it,
    // so by default any name is accepted, even one no source lists.
    if (!this.valueIsFetchable(name)) {
      throw new ValueSourceNotFoundException("No sources allow value " + name);
    }
    this.store.setValue(name, value);
  }

  ;

  public void clearValue(String name) {
    this.store.deleteValue(name);
  }

  /**
   * The first match in registration order wins when several sources list the same name.
   */
  public ValueSource findValueSource(String name) {
    for (var valueSource : this.getValueSources()) {
      if (valueSource.valueIsFetchable(name)) {
        return valueSource;
      }
    }
    return null;
  }

  public void clear() {
    this.store.clear();
  }

  /**
   * This is a hook for subclasses to restrict setValue; the base version accepts every name.
   */
  public boolean valueIsFetchable(String name) {
    return true;
  }

  ;

  public Store getStore() {
    return this.store;
  }

}
