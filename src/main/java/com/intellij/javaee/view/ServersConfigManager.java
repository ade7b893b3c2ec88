/*
 * Project service that holds the runtime state of application-server run configurations: process
 * state, connection flag and server instance, each kept in a ServerData entry. setServerState
 * receives execution events and applies them in tasks on the UI thread that expire when the
 * manager is disposed. When a server runs as a J2EEProcess, listeners are attached to its
 * instance; their events update the entry and are forwarded to the single state listener, which
 * republishes each change on the run dashboard topic. Artifact deployment sync is delegated to an
 * ArtifactSyncTracker owned and disposed with this manager.
 */
package com.intellij.javaee.view;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.dashboard.RunDashboardListener;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javaee.appServers.deployment.DeploymentModel;
import com.intellij.javaee.appServers.deployment.DeploymentStatus;
import com.intellij.javaee.appServers.deployment.JavaeeDeploymentListener;
import com.intellij.javaee.appServers.ex.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServers.run.configuration.CommonModel;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.appServers.serverInstances.J2EEServerEvent;
import com.intellij.javaee.appServers.serverInstances.J2EEServerInstance;
import com.intellij.javaee.appServers.serverInstances.J2EEServerStateListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.AppUIExecutor;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.util.PairConsumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServersConfigManager implements Disposable {
  private final Project myProject;
  private final ArtifactSyncTracker myArtifactSyncTracker;
  /**
   * An entry exists from the first non-STOPPED state until STOPPED removes it, and absence reads
   * as STOPPED. Writes happen in UI-thread tasks, while the concurrent map lets the public getters
   * read from other threads.
   */
  private final Map<CommonModel, ServerData> myServer2Data;
  private final ServersConfigManagerListener myServersStateListener;

  public static ServersConfigManager getInstance(@NotNull Project project) {
    return project.getService(ServersConfigManager.class);
  }

  public ServersConfigManager(@NotNull Project project) {
    myServer2Data = new ConcurrentHashMap<>();
    myProject = project;

    myArtifactSyncTracker = new ArtifactSyncTracker(project);
    // Ties the tracker, and its extension-point listener, to this manager's lifetime.
    Disposer.register(this, myArtifactSyncTracker);
    // The single receiver of every notifyListeners call; the override shown republishes a server's
    // state change as configurationChanged on the dashboard topic.
    myServersStateListener = new ServersStateListener() {
      @Override
      public void serverStateChanged(@NotNull CommonStrategy server) {
        myProject.getMessageBus().syncPublisher(RunDashboardListener.DASHBOARD_TOPIC).configurationChanged(server, true);
      }
    };
  }

  private void notifyListeners(Consumer<? super ServersConfigManagerListener> notifyOne) {
    notifyOne.accept(myServersStateListener);
  }

  /**
   * Stores the instance and both listener objects in serverData so the STOPPED branch of
   * setServerState can unregister exactly these objects.
   */
  private void startListeningServer(CommonStrategy server, J2EEServerInstance serverInstance, ServerData serverData) {
    serverData.instance = serverInstance;
    serverData.serverStateListener = new J2EEServerStateListener() {
      public void serverStateChanged(J2EEServerEvent event) {
        // Routed through updateServerData, so events arriving after the entry was removed are
        // dropped.
        updateServerData(server, data -> {
          data.connected = event.isStateRunning();
          notifyListeners(listener -> listener.serverConnectStateChanged(server));
        });
      }
    };
    serverInstance.addServerListener(serverData.serverStateListener);

    serverData.deploymentListener = new JavaeeDeploymentListener() {
      @Override
      public void deploymentStatusChanged(DeploymentModel model, DeploymentStatus newStatus, CommonModel runConfiguration) {
        // Uses the configuration carried by the event rather than the captured server, cast to
        // CommonStrategy.
        final CommonStrategy serverConfiguration = (CommonStrategy)runConfiguration;
        updateServerData(serverConfiguration, data -> {
          // Updates sync before notifying, so listeners that call isArtifactSynced already see the
          // new state.
          myArtifactSyncTracker.updateDeploymentSync(serverConfiguration, model, newStatus);
          notifyListeners(listener -> listener.deploymentStatusChangeNotified(serverConfiguration, model));
        });
      }
    };
    DeploymentManagerEx.getInstanceEx(myProject).addDeploymentListener(serverInstance, serverData.deploymentListener);
  }

  @NotNull
  public ServerProcessState getServerProcessState(@NotNull final CommonStrategy server) {
    ServerData serverData = myServer2Data.get(server);
    // A server with no entry is reported as STOPPED.
    return serverData == null ? ServerProcessState.STOPPED : serverData.processState;
  }

  public boolean isConnectedAndRunning(@NotNull final CommonStrategy server) {
    ServerData serverData = myServer2Data.get(server);
    // Needs both a running-state event from the instance and the RUNNING process state.
    return serverData != null && serverData.connected && serverData.processState == ServerProcessState.RUNNING;
  }

  @Nullable
  public J2EEServerInstance getServerInstance(@NotNull CommonStrategy server) {
    ServerData serverData = myServer2Data.get(server);
    return serverData == null ? null : serverData.instance;
  }

  public void onDeploymentSettingsChanged(@NotNull final CommonStrategy server) {
    notifyListeners(listener -> listener.serverDeploymentSettingsChanged(server));
  }

  public boolean isArtifactSynced(@NotNull final CommonStrategy server, @Nullable final Artifact artifact) {
    return myArtifactSyncTracker.isArtifactSynced(server, artifact);
  }

  /**
   * The tracker is released through the Disposer registration, and pending UI tasks expire with
   * this manager.
   */
  @Override
  public void dispose() {

  }

  void addServer(CommonStrategy server) {
    myArtifactSyncTracker.addServer(server);
  }

  void removeServer(CommonStrategy server) {
    myArtifactSyncTracker.removeServer(server);
  }

  /**
   * Sends one serverDeploymentsUnsynced notification per server that lost a synced artifact.
   */
  void updateNotSyncedServers(@NotNull CompileContext compileContext) {
    List<CommonStrategy> notSyncedServers = myArtifactSyncTracker.updateNotSyncedServers(compileContext);
    for (final CommonStrategy notSyncedServer : notSyncedServers) {
      notifyListeners(listener -> listener.serverDeploymentsUnsynced(notSyncedServer));
    }
  }

  void setServerState(@NotNull ExecutionEnvironment env, @NotNull ServerProcessState state) {
    setServerState(env, state, null);
  }

  /**
   * Listeners are attached only when the handler is a J2EEProcess; other handlers just get the
   * RUNNING state.
   */
  void setRunningServerState(@NotNull ExecutionEnvironment env, @NotNull ProcessHandler handler) {
    setServerState(env, ServerProcessState.RUNNING, (server, serverData) -> {
      if (handler instanceof J2EEProcess) {
        J2EEServerInstance serverInstance = ((J2EEProcess)handler).getServerInstance();
        startListeningServer(server, serverInstance, serverData);
      }
    });
  }

  private void setServerState(@NotNull ExecutionEnvironment env,
                              @NotNull final ServerProcessState state,
                              @Nullable PairConsumer<CommonStrategy, ServerData> onSet) {
    final RunProfile runProfile = env.getRunProfile();
    // Profiles that are not CommonStrategy are ignored, and no notification is sent for them.
    if (runProfile instanceof final CommonStrategy server) {
      // expireWith(this) drops the task if the manager is disposed before it runs.
      AppUIExecutor.onUiThread().expireWith(this).submit(() -> {
        if (state == ServerProcessState.STOPPED) {
          // Removing the entry makes later updateServerData calls for this server no-ops.
          // Listeners are unregistered only if an instance had been attached.
          ServerData serverData = myServer2Data.remove(server);
          if (serverData != null && serverData.instance != null) {
            serverData.instance.removeServerListener(serverData.serverStateListener);
            DeploymentManagerEx.getInstanceEx(myProject).removeDeploymentListener(serverData.instance, serverData.deploymentListener);
          }
        }
        else {
          ServerData serverData = myServer2Data.get(server);
          // The first non-STOPPED state creates the entry; later states only overwrite
          // processState, keeping the instance and the connected flag.
          if (serverData == null) {
            serverData = new ServerData();
            serverData.processState = state;
            myServer2Data.put(server, serverData);
          }
          else {
            serverData.processState = state;
          }

          // Runs after the entry holds the new state, so startListeningServer writes into the
          // stored entry.
          if (onSet != null) {
            onSet.consume(server, serverData);
          }
        }

        // Sent for every state change, including STOPPED, after the map is updated.
        notifyListeners(listener -> listener.serverProcessStateChanged(server));
      });
    }
  }

  /**
   * Applies the updater on the UI thread, and only if the server still has an entry at that time.
   */
  private void updateServerData(@NotNull CommonStrategy server, @NotNull Consumer<ServerData> updater) {
    AppUIExecutor.onUiThread().expireWith(this).submit(() -> {
      ServerData serverData = myServer2Data.get(server);
      if (serverData != null) {
        updater.accept(serverData);
      }
    });
  }

  private static class ServerData {
    /**
     * Volatile because the public getters may read these two fields outside the UI-thread tasks
     * that write them.
     */
    volatile ServerProcessState processState = ServerProcessState.STOPPED;
    volatile boolean connected;
    J2EEServerInstance instance;
    J2EEServerStateListener serverStateListener;
    JavaeeDeploymentListener deploymentListener;
  }
}
