/*
 * Full first-run wizard with license, usage-type, Git and Hg executables, SSH client, install,
 * hosting provider and support pages. Going on from the usage page runs SearchExecutablesTask
 * under the progress runner, starting from the stored executables. setExecutables queues the
 * pre-fill of the executables page on the GUI thread. applyExecutables, which receives two nulls
 * when the user skips, stores both paths in the Git and Hg settings and enables the install page
 * only when it is needed. The progress runner is activated after the shell opens.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

public final class SetupWizard extends AbstractRepositoryTask {

   private final com.miratra.dvcs.transport.ssh.SshSettings sshConfig;
   private final GitSettings settings;
   private final UsageContext usageContext;
   private final HostingProviders hostingProviderRegistry;
   private final HgSettings environment;
   private final AppPaths lookupContext;
   private final ClientFactory userContext;
   /**
    * Package-visible so that ApplyExecutablesRunnable can fill and show it; it is null until
    * createPages runs.
    */
   GitExecutablesPage executablesPage;
   private InstallPage installPage;
   /**
    * Passed to SearchExecutablesTask; it is set in createPages.
    */
   private AbstractUsagePage usagePage;
   private final ProgressRunner progressRunner;

   public SetupWizard(final LicenseDetails licenseDetails,
                             @NotNull final AppPaths lookupContext,
                             @NotNull final ServiceFactory serviceFactory,
                             @NotNull final HostingProviders hostingProviderRegistry,
                             final UsageContext usageContext,
                             @NotNull final ClientFactory userContext,
                             @NotNull final Application norteRex,
                             @NotNull final OwnerWindow owner) {
      super(LicenseSource.DEFAULT, licenseDetails, serviceFactory.getLicenseServices(), norteRex, owner);

      this.hostingProviderRegistry = hostingProviderRegistry;

      this.usageContext = usageContext;
      this.lookupContext = lookupContext;
      this.userContext = userContext;

      settings = serviceFactory.getGitSettings();
      environment = serviceFactory.getHgSettings();
      sshConfig = serviceFactory.getSshSettings();

      // Created before the shell is open; openShell activates it later.
      progressRunner = new ProgressRunner(this, false, userContext);

      setTitle(SetupStrings.getSetupTitle());
      getDialog().getShell().setImages(WizardResources.getIcons());
   }

   @Override
   protected void createPages() {
      final int contentWidth = 500;

      new LicenseAgreementPage(this, "/norterex/license.html", WizardResources.getDefaultLicense());
      usagePage = new UsagePage("Type of Usage", this, getOwner(), contentWidth, LicenseTexts.INSTANCE, usageContext);
      executablesPage = new GitExecutablesPage(this, userContext, progressRunner, getOwner());
      new SshClientPage(this);
      installPage = new InstallPage(this, settings);
      new HostingProvidersPage(hostingProviderRegistry, this, progressRunner, userContext, getOwner());
      new SupportPage(contentWidth, this);
   }

   @Override
   public void continueSetup() {
      // The search receives the usage page and the Git and Hg executables currently stored in the
      // settings.
      progressRunner.run("Looking for a Git installation",
                                 "Please wait a few moments while searching for a Git installation.",
                                 new SearchExecutablesTask(this, lookupContext, userContext, usagePage, settings.getExecutable(), environment.getExecutable(), getOwner()));
   }

   @Override
   protected void openShell(@NotNull final Shell shell) {
      // The runner is activated only after the base class has opened the shell.
      super.openShell(shell);
      progressRunner.activate();
   }

   @Override
   protected void updateButtons() {
      // Tells the install page separately whether a Git and an Hg executable are stored;
      // installPage exists only after createPages.
      installPage.update(settings.getExecutable() != null, environment.getExecutable() != null);
   }

   public void setExecutables(final File gitExecutable, final File hgExecutable) {
      // Widget changes belong on the SWT GUI thread, so the page update is queued through
      // runInGuiThread.
      GuiTheme.runInGuiThread(new ApplyExecutablesRunnable(this, gitExecutable, hgExecutable));
   }

   public void applyExecutables(final File gitExecutable, final File hgExecutable) {
      // A null is stored as well, which clears any earlier path when the user skips.
      settings.setExecutable(gitExecutable);

      environment.setExecutable(hgExecutable);

      // For example, with Git set and Hg null, isNeeded(true, false) decides; with both null the
      // install page is disabled without asking it.
      boolean toRun = gitExecutable != null || hgExecutable != null;
      if (toRun) {
         toRun = installPage.isNeeded(gitExecutable != null,
                                                 hgExecutable != null);
      }

      setPageEnabled(installPage, toRun);
      // Refreshes the wizard after the install page was enabled or disabled.
      updateState();
   }

   public void setSshEnabled(final boolean enabled) {
      // Passes the flag to the SSH settings taken from the service factory.
      sshConfig.setEnabled(enabled);
   }
}
