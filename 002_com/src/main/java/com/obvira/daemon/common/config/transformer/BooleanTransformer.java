/*
 * Converts between config strings and Boolean values.
 */
package com.obvira.daemon.common.config.transformer;

import java.util.ArrayList;
import java.util.List;

public class BooleanTransformer implements ITransformer<Boolean> {
  public Boolean to(String value) {
    // Only an exact lowercase "true" gives true; "TRUE", "yes" and "1" all give false.
    return value.equals("true");
  }

  public String from(Boolean type) {
    return (type) ? "true" : "false";
  }

  public List<Class<?>> getTypes() {
    return new ArrayList<Class<?>>() {{
      add(Boolean.class);
    }};
  }
}
