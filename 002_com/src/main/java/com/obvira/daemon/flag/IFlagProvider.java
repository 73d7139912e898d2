/*
 * Supplies flag strings that Flags appends on registration and on each fetch.
 */
package com.obvira.daemon.flag;

import java.util.List;

public interface IFlagProvider {
  List<String> fetchFlags() throws Exception;
}
