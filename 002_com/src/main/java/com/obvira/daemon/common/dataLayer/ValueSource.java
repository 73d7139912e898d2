/*
 * Pairs a list of value names with the function that fetches them, plus optional expiry data.
 * AbstractDataLayer picks a source through valueIsFetchable, calls fetch, then
 * updateTimeLastFetched. hasTimedOut compares the time elapsed since that stamp with timeout.
 */
package com.obvira.daemon.common.dataLayer;

import com.obvira.daemon.common.time.Time;

import java.util.List;

public class ValueSource {

  private List<String> fetchableValues;

  private IFetchFunction fetchFunction;

  /**
   * Null disables expiry. Otherwise it is compared directly with a difference of Time timestamps,
   * so it is in their unit.
   */
  private Integer timeout;

  private Time timeLastFetched;

  public ValueSource(List<String> fetchableValues, IFetchFunction fetchFunction) {
    this.fetchableValues = fetchableValues;
    this.fetchFunction = fetchFunction;
  }

  public List<String> getFetchableValues() {
    return this.fetchableValues;
  }

  public boolean valueIsFetchable(String name) {
    // This is a linear scan. With a non-empty list, a null name throws NullPointerException.
    for (var _name : this.getFetchableValues()) {
      if (name.equals(_name)) {
        return true;
      }
    }
    return false;
  }

  public Object fetch(String name) throws Exception {
    return this.fetchFunction.method(name);
  }

  public Integer getTimeout() {
    return this.timeout;
  }

  public boolean hasTimedOut() {
    var timeout = this.getTimeout();
    var timeLastFetched = this.getTimeLastFetched();
    if (timeout != null && timeLastFetched != null) {
      // Strictly greater, so for example timeout 5, last fetch at 100 and now 105 gives 5, which
      // is still fresh.
      return Time.now().getTimestamp() - timeLastFetched.getTimestamp() > timeout;
    }
    return false;
  }

  public void setTimeout(Integer timeout) {
    this.timeout = timeout;
  }

  public Time getTimeLastFetched() {
    return this.timeLastFetched;
  }

  public void updateTimeLastFetched() {
    this.setTimeLastFetched(Time.now());
  }

  public void setTimeLastFetched(Time time) {
    this.timeLastFetched = time;
  }

}
