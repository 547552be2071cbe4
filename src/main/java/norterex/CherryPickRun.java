/*
 * Shows a choice dialog, preselected from the stored commit preference, that asks whether to
 * commit the cherry-picked commits. Either answer stores the choice, hands a CherryPickTask for
 * all the given commits to the context's runner, and then runs the callback.
 */
package norterex;

import java.util.List;

import com.miratra.richtext.gui.ParentComponent;
import org.jetbrains.annotations.NotNull;

/** Asks whether to commit the cherry-picked commits, then cherry-picks them into the working tree in the background. */
final class CherryPickRun {
  @NotNull
  private final RepositoryInfo repository;
  private final boolean hasGitFlow;
  @NotNull
  private final CherryPickContext context;
  @NotNull
  private final List<ObjectId2> commits;
  @NotNull
  private final PreferenceStore settings;
  @NotNull
  private final OwnerWindow owner;

  CherryPickRun(@NotNull RepositoryInfo repository, boolean hasGitFlow, @NotNull CherryPickContext context, @NotNull ParentComponent parent,
                @NotNull List<ObjectId2> commits, @NotNull PreferenceStore settings, @NotNull OwnerWindow owner) {
    this.repository = repository;
    this.hasGitFlow = hasGitFlow;
    this.context = context;
    this.commits = commits;
    this.settings = settings;
    this.owner = owner;
  }

  void execute(@NotNull CherryPickCallback callback) {
    // Singular or plural wording depends on how many commits were chosen.
    final String message = commits.size() > 1 ? "This will cherry-pick the selected commits into the Working Tree."
                                              : "This will cherry-pick the selected commit into the Working Tree.";
    // The extra line appears only when Git-Flow is in use and isNotOnFlowBranch returns false for
    // the repository; otherwise the detail is null.
    final String detail = hasGitFlow && !GitFlowConfig.isNotOnFlowBranch(repository) ? "The current branch is the Git-Flow production branch." : null;
    ChoiceDialog.create(CherryPickTexts.getTitle(), message, detail, "Cherry-Pick & Commit", CherryPickTexts.getButtonText(),
                        CherryPickAction.isCommitOption(settings), false, owner).setAction(new AbstractChoice() {
      @Override
      protected void onAccept() {
        pick(true, callback);
      }

      @Override
      protected void onDecline() {
        pick(false, callback);
      }
    });
  }

  /**
   * The stored option makes the next dialog default to this answer. The callback runs as soon as
   * runOperation returns.
   */
  private void pick(boolean commit, @NotNull CherryPickCallback callback) {
    CherryPickAction.setCommitOption(commit, settings);
    context.getRunner().runOperation(new CherryPickTask(repository, commits, null, commit, null, null, owner), new TaskInfo(CherryPickTexts.getTitle()));
    callback.run();
  }
}
