// Stand-in of the IDE host's API.
package com.intellij.openapi.extensions;

public interface ExtensionPointListener<T> {
  void extensionAdded(T extension, PluginDescriptor pluginDescriptor);

  void extensionRemoved(T extension, PluginDescriptor pluginDescriptor);
}
