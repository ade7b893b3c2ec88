// Stand-in of the IDE host's API.
package com.intellij.openapi.extensions;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;

public class ExtensionPointName<T> {
  private final List<T> myExtensions = new ArrayList<>();
  private final List<ExtensionPointListener<T>> myListeners = new ArrayList<>();

  public void addExtensionPointListener(ExtensionPointListener<T> listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  /**
   * Returns the live list; the platform returns a read-only list.
   */
  public List<T> getExtensionList() {
    return myExtensions;
  }

  public void registerExtension(T extension, PluginDescriptor pluginDescriptor) {
    myExtensions.add(extension);
    myListeners.forEach(listener -> listener.extensionAdded(extension, pluginDescriptor));
  }

  public void unregisterExtension(T extension, PluginDescriptor pluginDescriptor) {
    myExtensions.remove(extension);
    myListeners.forEach(listener -> listener.extensionRemoved(extension, pluginDescriptor));
  }
}
