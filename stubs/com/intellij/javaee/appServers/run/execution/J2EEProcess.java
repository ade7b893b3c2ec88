// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.run.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.serverInstances.J2EEServerInstance;

public interface J2EEProcess extends ProcessHandler {
  J2EEServerInstance getServerInstance();
}
