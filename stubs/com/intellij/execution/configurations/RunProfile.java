// Stand-in of the IDE host's API.
package com.intellij.execution.configurations;

public interface RunProfile {
  String getName();
}
