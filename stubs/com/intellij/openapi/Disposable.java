// Stand-in of the IDE host's API.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
