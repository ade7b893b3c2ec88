// Stand-in of the IDE host's API.
package com.intellij.execution.process;

public interface ProcessHandler {
}
