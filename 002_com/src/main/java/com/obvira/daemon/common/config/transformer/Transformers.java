/*
 * Registry that picks, for a requested class, the first transformer whose getTypes contains that
 * exact class. Subclasses are not matched, and null is returned when nothing matches.
 */
package com.obvira.daemon.common.config.transformer;

import java.util.ArrayList;
import java.util.List;

public class Transformers {
  public static final List<ITransformer<?>> transformers;

  static {
    // List order decides the winner if two transformers ever register the same class.
    transformers = new ArrayList<ITransformer<?>>() {{
      add(new BooleanTransformer());
      add(new IntegerTransformer());
      add(new DoubleTransformer());
      add(new ListTransformer());
      add(new StringTransformer());
    }};
  }

  public static <T> ITransformer<T> determineTransformerFromType(Class<T> type) {
    for (ITransformer<?> transformer : transformers) {
      if (transformer.getTypes().contains(type)) {
        return (ITransformer<T>) transformer;
      }
    }

    return null;
  }
}
