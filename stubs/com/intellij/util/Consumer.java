// Stand-in of the IDE host's API.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
