// Stand-in of the IDE host's API.
package com.intellij.packaging.artifacts;

public interface Artifact {
  String getName();
}
