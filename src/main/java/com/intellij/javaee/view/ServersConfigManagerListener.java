/*
 * Five callbacks telling which kind of change reached one server run configuration: process state,
 * connection, a deployment status with its model, deployment settings, or deployments going out of
 * sync.
 */
package com.intellij.javaee.view;

import com.intellij.javaee.appServers.deployment.DeploymentModel;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;

import org.jetbrains.annotations.NotNull;

public interface ServersConfigManagerListener {
  void serverProcessStateChanged(@NotNull CommonStrategy server);

  void serverConnectStateChanged(@NotNull CommonStrategy server);

  void deploymentStatusChangeNotified(@NotNull CommonStrategy server, @NotNull DeploymentModel model);

  void serverDeploymentSettingsChanged(@NotNull CommonStrategy server);

  void serverDeploymentsUnsynced(@NotNull CommonStrategy server);
}
