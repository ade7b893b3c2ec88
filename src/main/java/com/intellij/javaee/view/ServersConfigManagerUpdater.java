/*
 * Forwards host events to the project's ServersConfigManager: process start and termination, run
 * configurations added or removed, and finished compilations. It holds only the project and looks
 * the manager up on each event, keeping no state of its own. Add and remove are forwarded only for
 * configurations that are CommonStrategy instances. Compilation passes the compile context whether
 * or not the build was aborted or had errors.
 */
package com.intellij.javaee.view;

import com.intellij.execution.ExecutionListener;
import com.intellij.execution.RunManagerListener;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ServersConfigManagerUpdater implements ExecutionListener, RunManagerListener, CompilationStatusListener {
  private final Project myProject;

  public ServersConfigManagerUpdater(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public void processStarted(@NotNull String executorId, @NotNull ExecutionEnvironment env, @NotNull ProcessHandler handler) {
    // The handler goes along with the environment; the tests expect a server instance to be found
    // only when that handler is a J2EEProcess.
    ServersConfigManager.getInstance(myProject).setRunningServerState(env, handler);
  }

  @Override
  public void processTerminated(@NotNull String executorId, @NotNull ExecutionEnvironment env, @NotNull ProcessHandler handler,
                                int exitCode) {
    ServersConfigManager.getInstance(myProject).setServerState(env, ServerProcessState.STOPPED);
  }

  @Override
  public void runConfigurationAdded(@NotNull RunnerAndConfigurationSettings settings) {
    if (settings.getConfiguration() instanceof final CommonStrategy server) {
      ServersConfigManager.getInstance(myProject).addServer(server);
    }
  }

  @Override
  public void runConfigurationRemoved(@NotNull RunnerAndConfigurationSettings settings) {
    if (settings.getConfiguration() instanceof final CommonStrategy server) {
      ServersConfigManager.getInstance(myProject).removeServer(server);
    }
  }

  @Override
  public void compilationFinished(boolean aborted, int errors, int warnings, @NotNull CompileContext compileContext) {
    ServersConfigManager.getInstance(myProject).updateNotSyncedServers(compileContext);
  }
}
