package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/** Pull in a log window: fetches the window's repository from its remotes and merges or rebases as the pull is configured. */
final class BranchContextAction extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final PullAction pull;

  public BranchContextAction(@NotNull OperationContext operationContext, @NotNull OperationState state, @NotNull LogWindowContext.Views views,
                             @NotNull PreferenceStore workspace, @NotNull CommitListModel model, @NotNull FilterContext context,
                             @NotNull ClientFactory clientFactory, @NotNull HostingProviders providers) {
    super(model);
    this.pull = new PullAction(operationContext, views, new RemoteFetcher(context, providers, clientFactory), null, workspace, context);
    setText(PullTexts.getLabel());
    setDescription(PullTexts.getDescription());
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    return model.getRepository() instanceof RepositoryInfo;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    pull.pullRepositories(Collections.singleton(model.getRepository()));
  }
}
