/*
 * Process-wide registry of string flags gathered from pluggable providers, kept in static lists
 * shared by every caller. Registering a provider fetches its flags at once. fetch asks every
 * registered provider again and appends the results, so the list only grows and can hold the same
 * flag more than once.
 */
package com.obvira.daemon.flag;

import com.obvira.daemon.common.time.Time;

import java.util.ArrayList;
import java.util.List;

public class Flags {
  private static Time lastFetchTime;
  private static final List<String> flags = new ArrayList<>();
  private static final List<IFlagProvider> providers = new ArrayList<>();

  /**
   * Returns the backing list itself, so changes a caller makes to it change the registry.
   */
  public static List<String> getAll() {
    return flags;
  }

  /**
   * True only when every requested flag is present; an empty list yields true. Duplicate entries
   * in the registry do not affect the result.
   */
  public static boolean hasFlags(List<String> flags) {
    for (String flag : flags) {
      if (!Flags.getAll().contains(flag)) {
        return false;
      }
    }

    return true;
  }

  public static boolean hasFlag(String flag) {
    return Flags.hasFlags(new ArrayList<>() {{
      add(flag);
    }});
  }

  private static void add(String flag) {
    Flags.flags.add(flag);
  }

  private static void addAll(List<String> flags) {
    Flags.flags.addAll(flags);
  }

  public static void fetch()
      throws Exception {
    for (IFlagProvider provider : Flags.getProviders()) {
      // Appends rather than replaces, so a provider's earlier flags stay even if it no longer
      // reports them.
      Flags.addAll(provider.fetchFlags());
    }

  }

  public static List<IFlagProvider> getProviders() {
    return providers;
  }

  public static void addProvider(IFlagProvider provider)
      throws Exception {
    // The provider is stored before its flags are fetched, so if fetchFlags throws, the provider
    // stays registered without its flags.
    providers.add(provider);
    addAll(provider.fetchFlags());
  }

  private static void ensureHasFetched()
      throws Exception {
    if (getLastFetchTime() == null) {
      fetch();
    }
  }

  private static Time getLastFetchTime() {
    return lastFetchTime;
  }

  private static void setLastFetchTime(Time time) {
    lastFetchTime = time;
  }

  private static void updateLastFetchTime() {
    setLastFetchTime(Time.now());
  }
}
