// Stand-in of the IDE host's API.
package com.intellij.execution;

import com.intellij.util.messages.Topic;

public interface RunManagerListener {
  Topic<RunManagerListener> TOPIC = new Topic<>(RunManagerListener.class);

  /**
   * Abstract here, so implementers must override both, while the platform declares these as
   * default no-op methods.
   */
  void runConfigurationAdded(RunnerAndConfigurationSettings settings);

  void runConfigurationRemoved(RunnerAndConfigurationSettings settings);
}
