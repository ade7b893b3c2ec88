// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.serverInstances;

public interface J2EEServerStateListener {
  void serverStateChanged(J2EEServerEvent event);
}
