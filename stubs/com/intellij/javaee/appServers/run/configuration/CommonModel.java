// Stand-in of the IDE host's API.
package com.intellij.javaee.appServers.run.configuration;

import com.intellij.execution.configurations.RunConfiguration;

public interface CommonModel extends RunConfiguration {
}
