package com.obvira.daemon.common.config.transformer;

import java.util.ArrayList;
import java.util.List;

public class DoubleTransformer implements ITransformer<Double> {
  public Double to(String value) {
    return Double.valueOf(value);
  }

  public String from(Double type) {
    return Double.toString(type);
  }

  public List<Class<?>> getTypes() {
    return new ArrayList<Class<?>>() {{
      add(Double.class);
    }};
  }
}
