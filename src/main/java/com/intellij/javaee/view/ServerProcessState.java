/*
 * Process state of a server run configuration: started or terminated.
 */
package com.intellij.javaee.view;

public enum ServerProcessState {
  RUNNING, STOPPED
}
