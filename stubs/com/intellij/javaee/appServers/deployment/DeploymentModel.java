// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.deployment;

import com.intellij.packaging.artifacts.Artifact;

public interface DeploymentModel {
  Artifact getArtifact();
}
