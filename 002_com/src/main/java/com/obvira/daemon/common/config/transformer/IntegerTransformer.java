/*
 * Converts between config strings and Integer values.
 */
package com.obvira.daemon.common.config.transformer;

import java.util.ArrayList;
import java.util.List;

public class IntegerTransformer implements ITransformer<Integer> {
  public Integer to(String value) {
    // Throws NumberFormatException on text such as "12a" or " 12".
    return Integer.valueOf(value);
  }

  public String from(Integer type) {
    return Integer.toString(type);
  }

  public List<Class<?>> getTypes() {
    return new ArrayList<Class<?>>() {{
      add(Integer.class);
    }};
  }
}
