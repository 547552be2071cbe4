/*
 * Wizard page where the user enters Git and Mercurial executable paths in a VcsExecutablesPanel.
 * On proceed it reads both paths. A settings error is reported and ends the step. If both paths
 * are absent, a confirmation dialog offers to continue without them through SkipExecutablesAction;
 * otherwise a VerifyExecutablesTask checks them under the progress runner. The wizard can pre-fill
 * paths through setExecutables, and a selection in the panel goes back to the wizard's
 * continueSetup through SearchSelectionListener.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class GitExecutablesPage extends SetupPage {

   private final VcsExecutablesPanel executables = new VcsExecutablesPanel();
   private final ClientFactory parentContext;
   private final OwnerWindow errorHandler;
   private final ProgressRunner progressRunner;

   public GitExecutablesPage(@NotNull final SetupWizard setup, @NotNull final ClientFactory parentContext, @NotNull final ProgressRunner progressRunner, @NotNull final OwnerWindow errorHandler) {
      super(SetupStrings.getExecutablesTitle(), setup);

      this.parentContext = parentContext;
      this.errorHandler = errorHandler;
      this.progressRunner = progressRunner;
   }

   @Override
   public String getDescription() {
      return SetupStrings.getIntroText();
   }

   @NotNull
   @Override
   public Control createControl(@NotNull final Composite parent) {
      // The selection listener lets the panel restart the wizard's executable search.
      return executables.buildControl(null, errorHandler, new SearchSelectionListener(this), parent);
   }

   @Override
   public void proceed() {
      final File gitExecutable;
      final File hgExecutable;
      try {
         gitExecutable = executables.getGitExecutable();
         hgExecutable = executables.getHgExecutable();
      }
      catch (final SettingsException2 err) {
         InvalidValueReporter.report(err, errorHandler);
         return;
      }

      // With both paths empty, setup goes on only after this confirmation, and confirming stores
      // null for both executables.
      if (gitExecutable == null && hgExecutable == null) {
         final ConfirmationDialog dlg = new ConfirmationDialog(SetupStrings.getExecutablesTitle(),
                                                "A Git or Mercurial installation is required to run NorteRex/Hg.",
                                                "You may proceed without specifying the command line Git or Hg executable now, however only a very limited set of functions work in this case. You can configure these executables in the preferences at a later time.",
                                                "Proceed",
                                                true,
                                                null,
                                                errorHandler
         );
         dlg.open(new SkipExecutablesAction(this));
      }
      else {
         // At least one path is set, so verification runs with both values, one of which may be
         // null.
         progressRunner.run("Please wait", "Verifying executables...", new VerifyExecutablesTask(gitExecutable, hgExecutable, (SetupWizard)getWizard(), parentContext, new ErrorDisplay(errorHandler)));
      }
   }

   @Override
   public Control createButtonBar() {
      return executables.getGitHintControl();
   }

   public void setExecutables(final File gitExecutable, final File hgExecutable) {
      // A null argument leaves the panel's current entry as it is, so a search that found only Git
      // keeps any Hg path already entered.
      if (gitExecutable != null) {
         executables.setGitExecutable(gitExecutable, false);
      }
      if (hgExecutable != null) {
         executables.setHgExecutable(hgExecutable, false);
      }
   }
}
