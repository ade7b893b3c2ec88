// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.deployment;

public enum DeploymentStatus {
  DEPLOYED, NOT_DEPLOYED
}
