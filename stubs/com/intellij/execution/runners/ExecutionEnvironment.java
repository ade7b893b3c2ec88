// Stand-in of the IDE host's API.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;

public interface ExecutionEnvironment {
  RunProfile getRunProfile();
}
