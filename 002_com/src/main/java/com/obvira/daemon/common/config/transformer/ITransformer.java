/*
 * Two-way string conversion for one config value type; getTypes lists the classes that
 * Transformers matches against.
 */
package com.obvira.daemon.common.config.transformer;

import java.util.List;

public interface ITransformer<T> {
  T to(String value);
  String from(T value);
  List<Class<?>> getTypes();
}
