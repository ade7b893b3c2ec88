// Stand-in of the IDE host's API.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete class with a public constructor here, whereas the platform's RunManager is abstract
 * and obtained through getInstance.
 */
public class RunManager {
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> mySettings = new ArrayList<>();

  public RunManager(Project project) {
    myProject = project;
  }

  public static RunManager getInstance(Project project) {
    return project.getService(RunManager.class);
  }

  public List<RunnerAndConfigurationSettings> getAllSettings() {
    return mySettings;
  }

  public void addConfiguration(RunnerAndConfigurationSettings settings) {
    mySettings.add(settings);
    myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationAdded(settings);
  }

  public void removeConfiguration(RunnerAndConfigurationSettings settings) {
    mySettings.remove(settings);
    myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationRemoved(settings);
  }
}
