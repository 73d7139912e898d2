/*
 * Converts comma-separated config strings to lists of strings and back.
 */
package com.obvira.daemon.common.config.transformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListTransformer implements ITransformer<List<String>> {
  public List<String> to(String value) {
    // Special-cased because "".split(",") yields [""], a list holding one empty element.
    if (value.equals("")) {
      return new ArrayList<>();
    } else {
      // Elements are not trimmed, so "a, b" gives ["a", " b"], and the returned list has a fixed
      // size.
      return Arrays.asList(value.split(","));
    }
  }

  public String from(List<String> type) {
    return String.join(",", type);
  }

  public List<Class<?>> getTypes() {
    return new ArrayList<Class<?>>() {{
      add(ArrayList.class);
    }};
  }
}
