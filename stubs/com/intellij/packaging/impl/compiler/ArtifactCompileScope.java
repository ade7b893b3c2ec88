// Stand-in of the IDE host's API.
package com.intellij.packaging.impl.compiler;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.packaging.artifacts.Artifact;

public class ArtifactCompileScope {
  public static Artifact[] getArtifacts(CompileScope scope) {
    return scope.getArtifacts();
  }
}
