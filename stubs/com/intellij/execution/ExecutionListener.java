// Stand-in of the IDE host's API.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.util.messages.Topic;

public interface ExecutionListener {
  Topic<ExecutionListener> TOPIC = new Topic<>(ExecutionListener.class);

  void processStarted(String executorId, ExecutionEnvironment env, ProcessHandler handler);

  void processTerminated(String executorId, ExecutionEnvironment env, ProcessHandler handler, int exitCode);
}
