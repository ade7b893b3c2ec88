// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.deployment;

import com.intellij.javaee.appServers.run.configuration.CommonModel;

public interface JavaeeDeploymentListener {
  void deploymentStatusChanged(DeploymentModel model, DeploymentStatus newStatus, CommonModel runConfiguration);
}
