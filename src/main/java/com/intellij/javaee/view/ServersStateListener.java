/*
 * Adapter for callers that only need to know that something about a server changed: each of the
 * five ServersConfigManagerListener callbacks funnels into the single abstract serverStateChanged,
 * dropping the deployment model. A subclass implements that one method and can still override a
 * specific callback to tell cases apart.
 */
package com.intellij.javaee.view;

import com.intellij.javaee.appServers.deployment.DeploymentModel;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;

import org.jetbrains.annotations.NotNull;

public abstract class ServersStateListener implements ServersConfigManagerListener {
  public abstract void serverStateChanged(@NotNull CommonStrategy server);

  @Override
  public void serverProcessStateChanged(@NotNull CommonStrategy server) {
    serverStateChanged(server);
  }

  @Override
  public void serverConnectStateChanged(@NotNull CommonStrategy server) {
    serverStateChanged(server);
  }

  @Override
  public void deploymentStatusChangeNotified(@NotNull CommonStrategy server, @NotNull DeploymentModel model) {
    serverStateChanged(server);
  }

  @Override
  public void serverDeploymentSettingsChanged(@NotNull CommonStrategy server) {
    serverStateChanged(server);
  }

  @Override
  public void serverDeploymentsUnsynced(@NotNull CommonStrategy server) {
    serverStateChanged(server);
  }
}
