// Stand-in of the IDE host's API.
package com.intellij.openapi.compiler;

import com.intellij.util.messages.Topic;

public interface CompilationStatusListener {
  Topic<CompilationStatusListener> TOPIC = new Topic<>(CompilationStatusListener.class);

  /**
   * Abstract here, while the platform declares it as a default no-op method.
   */
  void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext);
}
