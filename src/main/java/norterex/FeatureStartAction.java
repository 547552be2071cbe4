/*
 * Start-feature command. It is enabled when the history selection reports it is startable. It asks
 * the factory's start action for the existing feature branches and a suggested name, then builds a
 * naming dialog that forks the new branch from the configured develop branch.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.WindowSettings;

public final class FeatureStartAction extends StartBranchCommand {

  public FeatureStartAction(ActionContext context, FilterContext filter, RepositoryOperationSource source, WindowSettings dialogSettings) {
    super(context, filter, source, dialogSettings);
    // Registers with the context only after the superclass is constructed, so that selection
    // changes reach this fully built action.
    context.addListener(this);
  }

  @Override
  protected boolean canStart(HistorySelection selection) {
    return selection.isStartable();
  }

  @Override
  protected HitResult loadBranches(GitFlowActionFactory factory) {
    FeatureFinish feature = factory.createStartAction();
    return new HitResult(feature.listFeatureBranches(), feature.suggestName());
  }

  @Override
  protected NewRefDialog createDialog(Set branches, ResultHolder holder, String defaultName, GitFlowConfig config, boolean flag, WindowSettings dialogSettings, OwnerWindow owner) {
    // The prefix and branch name in the prompt come from the config; for example, a develop branch
    // 'develop' makes the prompt end with "fork a new branch from the 'develop' branch."
    return new FeatureStartTask(this, config.getFeaturePrefix(), branches, holder, defaultName, "Feature", "feature", "Enter the name of the new feature branch. This operation will fork a new branch from the '" + config.getDevelopBranch() + "' branch.", Icons.getFeatureStartIcon(), dialogSettings, owner);
  }

  @Override
  public String getTitle() {
    return "Start Feature";
  }
}
