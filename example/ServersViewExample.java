/*
 * Drives one application-server run configuration through a full lifecycle by sending the host
 * events an IDE would send, printing the manager's view after each step. The steps must run in
 * this order: register the integration, add the run configuration, start it with a J2EEProcess
 * exposing the shared instance, report the instance running, report a deployment, rebuild the
 * artifact, then terminate. Each event goes through the project's message bus, the extension
 * point, the run manager or the deployment manager. printAfter then reads process state,
 * connection and sync status from the project's ServersConfigManager.
 */
import com.intellij.execution.ExecutionListener;
import com.intellij.execution.RunManager;
import com.intellij.execution.dashboard.RunDashboardListener;
import com.intellij.javaee.appServers.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.deployment.DeploymentStatus;
import com.intellij.javaee.appServers.ex.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.appServers.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.function.Consumer;

// Plays the IDE host's part for one server.
public class ServersViewExample {
  public static void main(String[] args) {
    Project project = new Project();
    // Each dashboard notification prints the configuration's name, so the output shows which steps
    // reached the dashboard.
    project.getMessageBus().subscribe(RunDashboardListener.DASHBOARD_TOPIC,
      (configuration, withStructure) -> System.out.println("  dashboard: " + configuration.getName()));
    ServersConfigManager manager = ServersConfigManager.getInstance(project);
    AppServerIntegration integration = new AppServerIntegration();
    CommonStrategy server = new CommonStrategy("Local server", integration);
    Artifact artifact = () -> "web:war";
    J2EEServerInstance instance = new J2EEServerInstance();
    // The process exposes the same instance that the later fireServerStateChanged and
    // fireStatusChanged calls go through.
    J2EEProcess process = () -> instance;
    ExecutionListener execution = project.getMessageBus().syncPublisher(ExecutionListener.TOPIC);
    Consumer<String> printAfter = step -> System.out.println(step + ": " + manager.getServerProcessState(server)
      + ", connected " + manager.isConnectedAndRunning(server) + ", synced " + manager.isArtifactSynced(server, artifact));

    AppServerIntegration.EXTENSION_POINT.registerExtension(integration, new PluginDescriptor());
    printAfter.accept("register integration");
    RunManager.getInstance(project).addConfiguration(() -> server);
    printAfter.accept("add run configuration");
    execution.processStarted("Run", () -> server, process);
    printAfter.accept("start");
    instance.fireServerStateChanged(() -> true);
    printAfter.accept("instance running");
    DeploymentManagerEx.getInstanceEx(project).fireStatusChanged(instance, () -> artifact, DeploymentStatus.DEPLOYED, server);
    printAfter.accept("deployed");
    CompileScope scope = () -> new Artifact[]{artifact};
    // The compile scope lists the deployed artifact, so the synced flag printed next is expected
    // to turn false.
    project.getMessageBus().syncPublisher(CompilationStatusListener.TOPIC).compilationFinished(false, 0, 0, () -> scope);
    printAfter.accept("artifact rebuilt");
    execution.processTerminated("Run", () -> server, process, 0);
    printAfter.accept("stop");
  }
}
