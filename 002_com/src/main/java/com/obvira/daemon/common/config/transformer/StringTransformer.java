package com.obvira.daemon.common.config.transformer;

import java.util.ArrayList;
import java.util.List;

public class StringTransformer implements ITransformer<String> {
  public String to(String value) {
    return value;
  }

  public String from(String type) {
    return type;
  }

  public List<Class<?>> getTypes() {
    return new ArrayList<Class<?>>() {{
      add(String.class);
    }};
  }
}
