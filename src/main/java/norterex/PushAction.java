/*
 * Pushes commits of the commit list's branch and also acts as a RefMenuSource that builds one push
 * entry per ref. The constructor builds a single PushHelper wired to a RemoteFetcher, and both the
 * whole-branch push and every PushTask made for a menu entry go through it. Push is offered only
 * while the branch is ahead or has diverged.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class PushAction extends AbstractCommitAction implements RefMenuSource {
  public static void open(Point anchor, CommitListModel commitListModel, MenuBuilder builder,
      MenuContext context) {
    CommitRefMenus.populateRefMenu(anchor, commitListModel, builder, context, true, true, false, true, true,
        context.lookup(CommonActionIds.PUSH));
  }

  /**
   * Package-visible so that PushTask can reach it when a menu entry runs.
   */
  final PushHelper helper;

  public PushAction(@NotNull CommitListModel commitListModel, @NotNull FilterContext filterContext,
      @NotNull ListenerHub hub, @NotNull Applicable vcsOpLock, @NotNull SessionFactory sessionFactory,
      @NotNull ClientFactory clientFactory, @NotNull HostingProviders providers) {
    super(commitListModel);

    final RemoteFetcher remoteFetcher = new RemoteFetcher(filterContext, providers, clientFactory);
    this.helper = new PushHelper(hub, vcsOpLock, sessionFactory, filterContext, clientFactory,
       remoteFetcher);

    commitListModel.addAction(this);
  }

  protected boolean canPush(@NotNull CommitListModel model) {
    final BranchStatus status = model.getBranchStatus();
    // For example, a branch that is only behind, or fully in sync, yields false and the action is
    // not offered.
    return status.hasAhead() || status.hasDiverged();
  }

  protected boolean isPushEnabled(@NotNull final CommitListModel source) {
    return canPush(source);
  }

  protected void pushCommits(@NotNull CommitListModel source) {
    final BranchStatus status = source.getBranchStatus();

    final List<CommitNode> commitNodes = new ArrayList<CommitNode>();
    // Ahead and behind commits are both collected, ahead ones first, and passed to the helper as
    // one list.
    commitNodes.addAll(CommitNode2.of(status.getAheadCommits()));
    commitNodes.addAll(CommitNode2.of(status.getBehindCommits()));

    final RepositoryInfo info = (RepositoryInfo) source.getLocation();
    helper.push(info, commitNodes);
  }

  public @NotNull ContentComponent createRefMenuItem(String label, @NotNull RefName2 ref,
      @NotNull CommitRow locs, @NotNull CommitListModel model) {
    final RepositoryInfo info = (RepositoryInfo) model.getLocation();
    // The entry captures the repository and ref now, and the push itself happens later when the
    // task runs.
    return new PushTask(this, label, info, ref);
  }

  @Override
  public ActionId getKey() {
    return CommonActionIds.PUSH;
  }

  @Override
  public String getLabel() {
    return "Push";
  }

  @Override
  public String formatLabel(String all) {
    // The whole composed text is translated, not only the prefix.
    return Strings2.translate("Push " + all);
  }

  @Override
  protected boolean canApply(ModelItem item) {
    return canPush((CommitListModel) item);
  }

  @Override
  protected boolean isEnabledFor(Object item) {
    return isPushEnabled((CommitListModel) item);
  }

  @Override
  protected void performAction(Object item) {
    pushCommits((CommitListModel) item);
  }
}
