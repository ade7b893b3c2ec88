// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.appServerIntegrations;

import com.intellij.openapi.extensions.ExtensionPointName;

public class AppServerIntegration {
  public static final ExtensionPointName<AppServerIntegration> EXTENSION_POINT = new ExtensionPointName<>();
}
