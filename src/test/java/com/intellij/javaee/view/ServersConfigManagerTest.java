/*
 * Tests ServersConfigManager by driving it only through the events the host publishes and reading
 * its answers back. JUnit builds a new instance per test, so each test gets its own project and
 * manager. By the time a test body runs, the integration is registered, the server configuration
 * is added and started with a J2EEProcess backed by myInstance. The dashboard subscription comes
 * last, so myDashboard records only notifications caused inside the test body. Helpers start,
 * stop, deploy and compile publish the same messages the host would.
 */
package com.intellij.javaee.view;

import com.intellij.execution.ExecutionListener;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.dashboard.RunDashboardListener;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.deployment.DeploymentStatus;
import com.intellij.javaee.appServers.ex.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.appServers.serverInstances.J2EEServerInstance;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.packaging.artifacts.Artifact;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.appServers.deployment.DeploymentStatus.DEPLOYED;
import static org.junit.jupiter.api.Assertions.*;

class ServersConfigManagerTest {
  private static final PluginDescriptor PLUGIN = new PluginDescriptor();
  private final Project myProject = new Project();
  private final ServersConfigManager myManager = ServersConfigManager.getInstance(myProject);
  /**
   * Every configuration sent to the dashboard topic, in arrival order.
   */
  private final List<Object> myDashboard = new ArrayList<>();
  private final AppServerIntegration myIntegration = new AppServerIntegration();
  private final CommonStrategy myServer = new CommonStrategy("server", myIntegration);
  private final J2EEServerInstance myInstance = new J2EEServerInstance();
  private final Artifact myArtifact = () -> "war";
  /**
   * Reused so that removeConfiguration in a test finds the very object that was added.
   */
  private final RunnerAndConfigurationSettings mySettings = () -> myServer;

  ServersConfigManagerTest() {
    AppServerIntegration.EXTENSION_POINT.registerExtension(myIntegration, PLUGIN);
    RunManager.getInstance(myProject).addConfiguration(mySettings);
    // Starting with a J2EEProcess lets the manager reach myInstance; tests that need no instance
    // restart with a plain ProcessHandler.
    start(myServer, (J2EEProcess)() -> myInstance);
    // Subscribed after the start above, so that start's notification is not counted; every later
    // one must carry withStructure true.
    myProject.getMessageBus().subscribe(RunDashboardListener.DASHBOARD_TOPIC, (configuration, withStructure) -> {
      assertTrue(withStructure);
      myDashboard.add(configuration);
    });
  }

  @Test
  void serviceIsOnePerProject() {
    assertSame(myManager, ServersConfigManager.getInstance(myProject));
  }

  /**
   * Expected dashboard entries: first stop, repeated stop, restart, three in all; the profile
   * named plain is not a CommonStrategy, so its start and stop add nothing.
   */
  @Test
  void processStartAndTerminationSetTheStateAndReachTheDashboard() {
    assertEquals(ServerProcessState.RUNNING, myManager.getServerProcessState(myServer));
    stop(myServer);
    assertEquals(ServerProcessState.STOPPED, myManager.getServerProcessState(myServer));
    stop(myServer);
    start(myServer, new ProcessHandler() {});
    start(() -> "plain", new ProcessHandler() {});
    stop(() -> "plain");
    assertEquals(List.of(myServer, myServer, myServer), myDashboard);
  }

  /**
   * Connection follows myInstance's running events while the J2EEProcess lives. After a stop and a
   * restart with a plain handler, the instance is gone: its later events leave the server
   * unconnected and a deployment leaves it unsynced.
   */
  @Test
  void serverEventsConnectAJ2EEProcessUntilItStops() {
    assertSame(myInstance, myManager.getServerInstance(myServer));
    myInstance.fireServerStateChanged(() -> true);
    assertTrue(myManager.isConnectedAndRunning(myServer));
    myInstance.fireServerStateChanged(() -> false);
    assertFalse(myManager.isConnectedAndRunning(myServer));
    assertEquals(List.of(myServer, myServer), myDashboard);

    stop(myServer);
    start(myServer, new ProcessHandler() {});
    myInstance.fireServerStateChanged(() -> true);
    deploy(myServer, myArtifact, DEPLOYED);
    assertNull(myManager.getServerInstance(myServer));
    assertFalse(myManager.isConnectedAndRunning(myServer));
    assertFalse(isSynced(myServer));
  }

  /**
   * Unsynced cases: status NOT_DEPLOYED, a null artifact, and a server that was never added or
   * started. Once DEPLOYED, a later NOT_DEPLOYED leaves it synced; all four events to myServer
   * reach the dashboard, the one for stopped does not.
   */
  @Test
  void onlyADeployedArtifactOnARunningServerIsSynced() {
    CommonStrategy stopped = new CommonStrategy("stopped", myIntegration);
    deploy(myServer, myArtifact, DeploymentStatus.NOT_DEPLOYED);
    deploy(myServer, null, DEPLOYED);
    deploy(stopped, myArtifact, DEPLOYED);
    assertFalse(isSynced(myServer));
    assertFalse(isSynced(stopped));
    assertFalse(myManager.isArtifactSynced(myServer, null));

    deploy(myServer, myArtifact, DEPLOYED);
    deploy(myServer, myArtifact, DeploymentStatus.NOT_DEPLOYED);
    assertTrue(isSynced(myServer));
    assertEquals(List.of(myServer, myServer, myServer, myServer), myDashboard);
  }

  /**
   * An empty compile and a repeated compile of the same artifact add nothing: only the first build
   * of myArtifact unsyncs it and notifies myServer once, while the jar artifact outside the scope
   * stays synced.
   */
  @Test
  void compilationUnsyncsRebuiltArtifactsAndTellsOnlyTheirServers() {
    Artifact other = () -> "jar";
    deploy(myServer, myArtifact, DEPLOYED);
    deploy(myServer, other, DEPLOYED);
    myDashboard.clear();
    compile();
    compile(myArtifact);
    compile(myArtifact);
    assertFalse(isSynced(myServer));
    assertTrue(myManager.isArtifactSynced(myServer, other));
    assertEquals(List.of(myServer), myDashboard);
  }

  @Test
  void deploymentSettingsChangeReachesTheDashboard() {
    myManager.onDeploymentSettingsChanged(myServer);
    assertEquals(List.of(myServer), myDashboard);
  }

  /**
   * Both adding the configuration again and removing it clear what was synced for that server.
   */
  @Test
  void addedOrRemovedConfigurationHasNothingSynced() {
    deploy(myServer, myArtifact, DEPLOYED);
    RunManager.getInstance(myProject).addConfiguration(mySettings);
    assertFalse(isSynced(myServer));
    deploy(myServer, myArtifact, DEPLOYED);
    RunManager.getInstance(myProject).removeConfiguration(mySettings);
    assertFalse(isSynced(myServer));
  }

  /**
   * The orphan's integration is never registered, yet its deployment counts as synced. Any later
   * extension change then drops synced artifacts of servers whose getIntegration returns null:
   * orphan on the first registration, myServer once its own integration is unregistered.
   */
  @Test
  void integrationChangesKeepTheSyncedArtifactsOfServersStillFound() {
    CommonStrategy orphan = new CommonStrategy("orphan", new AppServerIntegration());
    RunManager.getInstance(myProject).addConfiguration(() -> orphan);
    start(orphan, (J2EEProcess)() -> myInstance);
    deploy(myServer, myArtifact, DEPLOYED);
    deploy(orphan, myArtifact, DEPLOYED);
    assertTrue(isSynced(orphan));

    AppServerIntegration.EXTENSION_POINT.registerExtension(new AppServerIntegration(), PLUGIN);
    assertTrue(isSynced(myServer));
    assertFalse(isSynced(orphan));
    AppServerIntegration.EXTENSION_POINT.unregisterExtension(myIntegration, PLUGIN);
    assertFalse(isSynced(myServer));
  }

  /**
   * After disposal the synced artifact is gone, and neither instance events nor termination change
   * the connection state or reach the dashboard.
   */
  @Test
  void disposedServiceForgetsSyncedArtifactsAndSkipsLaterEvents() {
    deploy(myServer, myArtifact, DEPLOYED);
    myDashboard.clear();
    Disposer.dispose(myManager);
    assertFalse(isSynced(myServer));
    myInstance.fireServerStateChanged(() -> true);
    stop(myServer);
    assertFalse(myManager.isConnectedAndRunning(myServer));
    assertEquals(List.of(), myDashboard);
  }

  private boolean isSynced(CommonStrategy server) {
    return myManager.isArtifactSynced(server, myArtifact);
  }

  private void start(RunProfile profile, ProcessHandler handler) {
    // Wraps the profile in a lambda ExecutionEnvironment and publishes the start on the execution
    // topic.
    myProject.getMessageBus().syncPublisher(ExecutionListener.TOPIC).processStarted("Run", () -> profile, handler);
  }

  private void stop(RunProfile profile) {
    // A new handler is passed each time, yet the tests expect the server to become STOPPED, so
    // termination is matched by run profile.
    myProject.getMessageBus().syncPublisher(ExecutionListener.TOPIC)
      .processTerminated("Run", () -> profile, new ProcessHandler() {}, 0);
  }

  private void deploy(CommonStrategy server, Artifact artifact, DeploymentStatus status) {
    // Delivered only to listeners registered on myInstance with the deployment manager; with none,
    // the event is dropped.
    DeploymentManagerEx.getInstanceEx(myProject).fireStatusChanged(myInstance, () -> artifact, status, server);
  }

  private void compile(Artifact... artifacts) {
    // With no arguments the scope holds an empty array, the case compile() covers.
    CompileScope scope = () -> artifacts;
    myProject.getMessageBus().syncPublisher(CompilationStatusListener.TOPIC).compilationFinished(false, 0, 0, () -> scope);
  }
}
