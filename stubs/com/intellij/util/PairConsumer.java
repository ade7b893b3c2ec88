// Stand-in of the IDE host's API.
package com.intellij.util;

public interface PairConsumer<T, U> {
  void consume(T t, U u);
}
