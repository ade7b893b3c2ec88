// Stand-in of the IDE host's API.
package com.intellij.openapi.compiler;

import com.intellij.packaging.artifacts.Artifact;

public interface CompileScope {
  Artifact[] getArtifacts();
}
