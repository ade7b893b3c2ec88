// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.ex.openapi.ex;

import com.intellij.javaee.appServers.deployment.DeploymentModel;
import com.intellij.javaee.appServers.deployment.DeploymentStatus;
import com.intellij.javaee.appServers.deployment.JavaeeDeploymentListener;
import com.intellij.javaee.appServers.run.configuration.CommonModel;
import com.intellij.javaee.appServers.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A concrete class here, whereas the platform's DeploymentManagerEx is abstract.
 */
public class DeploymentManagerEx {
  private final Map<J2EEServerInstance, List<JavaeeDeploymentListener>> myListeners = new HashMap<>();

  public static DeploymentManagerEx getInstanceEx(Project project) {
    return project.getService(DeploymentManagerEx.class);
  }

  public void addDeploymentListener(J2EEServerInstance instance, JavaeeDeploymentListener listener) {
    myListeners.computeIfAbsent(instance, i -> new ArrayList<>()).add(listener);
  }

  public void removeDeploymentListener(J2EEServerInstance instance, JavaeeDeploymentListener listener) {
    myListeners.get(instance).remove(listener);
  }

  public void fireStatusChanged(J2EEServerInstance instance, DeploymentModel model, DeploymentStatus status, CommonModel server) {
    myListeners.getOrDefault(instance, List.of()).forEach(listener -> listener.deploymentStatusChanged(model, status, server));
  }
}
