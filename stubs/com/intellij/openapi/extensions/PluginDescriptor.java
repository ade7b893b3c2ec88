// Stand-in of the IDE host's API.
package com.intellij.openapi.extensions;

public class PluginDescriptor {
}
