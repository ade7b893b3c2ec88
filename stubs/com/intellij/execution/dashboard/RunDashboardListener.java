// Stand-in of the IDE host's API.
package com.intellij.execution.dashboard;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.util.messages.Topic;

public interface RunDashboardListener {
  Topic<RunDashboardListener> DASHBOARD_TOPIC = new Topic<>(RunDashboardListener.class);

  void configurationChanged(RunConfiguration configuration, boolean withStructure);
}
