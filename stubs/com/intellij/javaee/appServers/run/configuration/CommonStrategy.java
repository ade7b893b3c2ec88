// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.run.configuration;

import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;

public class CommonStrategy implements CommonModel {
  private final String myName;
  private final AppServerIntegration myIntegration;

  public CommonStrategy(String name, AppServerIntegration integration) {
    myName = name;
    myIntegration = integration;
  }

  @Override
  public String getName() {
    return myName;
  }

  public AppServerIntegration getIntegration() {
    return AppServerIntegration.EXTENSION_POINT.getExtensionList().contains(myIntegration) ? myIntegration : null;
  }
}
