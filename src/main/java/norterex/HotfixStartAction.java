/*
 * Start-hotfix command. It is enabled when the history selection is startable. It lists the
 * existing hotfix branches with a suggested name from the factory's finish action, then builds a
 * naming dialog that forks from the master branch and offers to fetch that branch first.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.WindowSettings;

public final class HotfixStartAction extends StartBranchCommand {

  @NotNull
  private final PreferenceStore facade;

  public HotfixStartAction(@NotNull ActionContext context, @NotNull FilterContext filter, @NotNull RepositoryOperationSource source, @NotNull WindowSettings dialogSettings, @NotNull PreferenceStore facade) {
    super(context, filter, source, dialogSettings);
    this.facade = facade;
    context.addListener(this);
  }

  @Override
  protected boolean canStart(HistorySelection selection) {
    return selection.isStartable();
  }

  @Override
  protected HitResult loadBranches(GitFlowActionFactory factory) {
    // The branch list and suggested name come from createFinishAction here, whereas
    // FeatureStartAction uses createStartAction.
    HotfixFinish hotfix = factory.createFinishAction();
    return new HitResult(hotfix.listHotfixBranches(), hotfix.suggestName());
  }

  @Override
  protected NewRefDialog createDialog(Set branches, ResultHolder holder, String defaultName, GitFlowConfig config, boolean flag, WindowSettings dialogSettings, OwnerWindow owner) {
    // The fetch checkbox is stored under "hotfix.start.fetch" in the preference store, and flag is
    // passed on as the dialog's fetch argument.
    return new HotfixStartOperation(this, config.getHotfixPrefix(), branches, holder, defaultName, "Hotfix", "hotfix", "Enter the name of the new hotfix branch. This operation will fork a new branch from the '" + config.getMasterBranch() + "' branch.", "Fetch from '" + config.getMasterBranch() + "' branch", this.facade, "hotfix.start.fetch", flag, Icons.getBugfixStartIcon(), dialogSettings, owner);
  }

  @Override
  public String getTitle() {
    return "Start Hotfix";
  }
}
