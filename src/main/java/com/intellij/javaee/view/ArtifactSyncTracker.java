/*
 * Tracks, for each application-server run configuration, which artifacts have been deployed since
 * a compile last touched them. It keeps a lazily built map from server configuration to its set of
 * synced artifacts. The map is filled from the project's run configurations that have a non-null
 * integration, and it is rebuilt whenever an AppServerIntegration extension is added or removed. A
 * rebuild keeps the existing sets of servers that are still present. A deployment that reaches
 * DEPLOYED adds its artifact to the server's set, and a compile removes the compiled artifacts
 * from every set, reporting which servers lost one.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.deployment.DeploymentModel;
import com.intellij.javaee.appServers.deployment.DeploymentStatus;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.extensions.ExtensionPointListener;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.util.Consumer;
import com.intellij.util.SmartList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ArtifactSyncTracker implements Disposable {
  private final Project myProject;
  /**
   * Null until first use or after dispose; getServerToSync(false) builds it on demand.
   */
  private Map<CommonStrategy, ServerSync> myServerToSync;

  ArtifactSyncTracker(@NotNull Project project) {
    myProject = project;
    // The listener is registered with this tracker as its parent disposable, so it goes away when
    // the tracker is disposed.
    registerExtensionPointListeners();
  }

  private void registerExtensionPointListeners() {
    AppServerIntegration.EXTENSION_POINT.addExtensionPointListener(new ExtensionPointListener<>() {
      @Override
      public void extensionAdded(@NotNull AppServerIntegration extension, @NotNull PluginDescriptor pluginDescriptor) {
        updateServersList();
      }

      @Override
      public void extensionRemoved(@NotNull AppServerIntegration extension, @NotNull PluginDescriptor pluginDescriptor) {
        updateServersList();
      }
    }, this);
  }

  /**
   * Returns the cached map unless it is null or forceUpdate is set. A rebuild reuses the old
   * ServerSync of each server still found and drops the rest: with an old map {A, B} and current
   * configurations A and C, the result keeps A's set, gives C an empty one and drops B.
   */
  private Map<CommonStrategy, ServerSync> getServerToSync(boolean forceUpdate) {
    // Captured in a local so the lambda below reads the map as it was before the rebuild replaces
    // the field.
    Map<CommonStrategy, ServerSync> oldServerToSync = myServerToSync;
    if (oldServerToSync != null && !forceUpdate) {
      return oldServerToSync;
    }

    Map<CommonStrategy, ServerSync> result = new HashMap<>();
    processServers(server -> {
      result.put(server, oldServerToSync != null && oldServerToSync
        .containsKey(server) ? oldServerToSync.get(server) : new ServerSync());
    });

    myServerToSync = result;
    return result;
  }

  @Override
  public void dispose() {
    if (myServerToSync != null) {
      myServerToSync.clear();
    }
    myServerToSync = null;
  }

  /**
   * Returns only the servers whose synced set actually lost a compiled artifact. For example, a
   * server synced with {war1} is returned after compiling war1, but not after compiling only war2.
   */
  List<CommonStrategy> updateNotSyncedServers(CompileContext compileContext) {
    Artifact[] compiledArtifacts = ArtifactCompileScope.getArtifacts(compileContext.getCompileScope());
    // With no artifacts in the compile scope, no server can change, so the map is not even built.
    if (compiledArtifacts == null || compiledArtifacts.length == 0) {
      return Collections.emptyList();
    }

    List<Artifact> compiledArtifactsList = Arrays.asList(compiledArtifacts);
    List<CommonStrategy> notSyncedServers = new SmartList<>();
    processServers(server -> {
      if (findOrCreateServerSync(server).markArtifactsUnsynced(compiledArtifactsList)) {
        notSyncedServers.add(server);
      }
    });
    return notSyncedServers;
  }

  void updateServersList() {
    getServerToSync(true);
  }

  /**
   * Replaces any existing entry with an empty set, forgetting that server's deployed artifacts. If
   * the map was null, it now holds only this server, and later non-forced lookups return it
   * without scanning run configurations.
   */
  void addServer(CommonStrategy server) {
    if (myServerToSync == null) {
      myServerToSync = new HashMap<>();
    }
    myServerToSync.put(server, new ServerSync());
  }

  /**
   * Does nothing before the map exists.
   */
  void removeServer(CommonStrategy server) {
    if (myServerToSync != null) {
      myServerToSync.remove(server);
    }
  }

  /**
   * Also builds or rebuilds the map as needed. A null artifact is never added by
   * updateDeploymentSync, so it reads as not synced.
   */
  boolean isArtifactSynced(@NotNull CommonStrategy server, @Nullable Artifact artifact) {
    return findOrCreateServerSync(server).isArtifactSynced(artifact);
  }

  void updateDeploymentSync(@NotNull CommonStrategy server, DeploymentModel model, DeploymentStatus newStatus) {
    Artifact artifact = model.getArtifact();
    // Only a move to DEPLOYED counts; any other status, including an undeploy, leaves the set
    // unchanged.
    if (artifact == null || newStatus != DeploymentStatus.DEPLOYED) {
      return;
    }
    findOrCreateServerSync(server).markArtifactSynced(artifact);
  }

  /**
   * Tries the cached map, then a rebuild, then inserts a fresh entry. The last step covers servers
   * not among the run configurations with an integration; such an entry lasts only until the next
   * rebuild drops it.
   */
  @NotNull
  private ServerSync findOrCreateServerSync(@NotNull CommonStrategy server) {
    Map<CommonStrategy, ServerSync> serverToSync = getServerToSync(false);

    if (serverToSync.containsKey(server)) {
      return serverToSync.get(server);
    }

    // the cached map may be stale, rebuild it from the current run configurations
    serverToSync = getServerToSync(true);
    if (serverToSync.containsKey(server)) {
      return serverToSync.get(server);
    }

    ServerSync result = new ServerSync();
    // server cannot be null
    //noinspection ConstantConditions
    serverToSync.put(server, result);
    return result;
  }

  /**
   * Visits, in RunManager order, each run configuration that is a CommonStrategy with a non-null
   * integration.
   */
  private void processServers(Consumer<? super CommonStrategy> consumer) {
    List<RunnerAndConfigurationSettings> configurations =
      RunManager.getInstance(myProject).getAllSettings();
    for (RunnerAndConfigurationSettings configuration : configurations) {
      RunConfiguration runConfiguration = configuration.getConfiguration();
      if (runConfiguration instanceof final CommonStrategy impl && impl.getIntegration() != null) {
        consumer.consume(impl);
      }
    }
  }

  /**
   * Membership relies on Artifact equality, so the same artifact compiled and deployed is matched
   * across calls.
   */
  private static class ServerSync {
    private final Set<Artifact> mySyncedArtifacts;

    ServerSync() {
      mySyncedArtifacts = new HashSet<>();
    }

    boolean markArtifactsUnsynced(Collection<Artifact> unsyncedArtifacts) {
      // Returns true only if at least one of the given artifacts was in the set.
      return mySyncedArtifacts.removeAll(unsyncedArtifacts);
    }

    void markArtifactSynced(Artifact syncedArtifact) {
      mySyncedArtifacts.add(syncedArtifact);
    }

    boolean isArtifactSynced(Artifact artifact) {
      return mySyncedArtifacts.contains(artifact);
    }
  }
}
