// Stand-in of the IDE host's API.
package com.intellij.openapi.compiler;

public interface CompileContext {
  CompileScope getCompileScope();
}
