/*
 * run gets the stored password, which may prompt through a progress monitor tied to the shell. It
 * then asks the provider's client for the repositories and hands the list to the page with
 * GuiTheme.runLater. If the password is missing, or an I/O or application error occurs, the user
 * sees an error and the page's onCancel runs instead, also on the UI side.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** Lists the repositories of a hosting provider account in the background and shows them on the projects page. */
final class ProjectsLoader implements Runnable {
  @NotNull
  private final SettingsHolder settings;
  @NotNull
  private final HostingProviders hostingProviders;
  @NotNull
  private final HostingProjectsPage page;
  @NotNull
  private final Provider provider;
  @NotNull
  private final ClientFactory clientFactory;
  @NotNull
  private final Shell shell;

  ProjectsLoader(@NotNull SettingsHolder settings, @NotNull HostingProviders hostingProviders, @NotNull HostingProjectsPage page,
                 @NotNull Provider provider, @NotNull ClientFactory clientFactory, @NotNull Shell shell) {
    this.settings = settings;
    this.hostingProviders = hostingProviders;
    this.page = page;
    this.provider = provider;
    this.clientFactory = clientFactory;
    this.shell = shell;
  }

  @Override
  public void run() {
    // The owner window gets the shell through a supplier.
    final OwnerWindow owner = GuiTheme.getInstance().createOwnerWindow(() -> shell);
    try {
      // The settings must be an AbstractSettings, or this cast fails.
      final TaskRunner secret = ((AbstractSettings)settings).getPassword();
      // The password is null when no secret is stored, when access is refused, or when the stored
      // value itself is null.
      final String password = secret != null && secret.canAccess(new WindowProgressMonitor(null, owner)) ? secret.getValue() : null;
      if (password == null) {
        throw new AppException("No password or access token is stored for " + provider.getDisplayName() + ".");
      }
      final List<?> repositories = provider.createProvider(owner).listRepositories(settings, password);
      // The list is captured for the UI thread; the page is touched only inside runLater.
      GuiTheme.runLater(() -> page.setRepositories(repositories));
    }
    catch (IOException e) {
      showError(new AppException(e), owner);
    }
    catch (AppException e) {
      showError(e, owner);
    }
  }

  /**
   * Queues the error report and page.onCancel as a single task, so they run in that order.
   */
  private void showError(@NotNull AppException e, @NotNull OwnerWindow owner) {
    GuiTheme.runLater(() -> {
      ErrorReporter.showError(e, true, owner);
      page.onCancel();
    });
  }
}
