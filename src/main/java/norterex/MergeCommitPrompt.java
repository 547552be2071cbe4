/*
 * Prompt task that asks whether to merge instead of rebase when a merge commit, shown by its
 * abbreviated id, is among the commits to rebase.
 */
package norterex;

final class MergeCommitPrompt extends PromptTask {
  final ObjectId2 commit;
  final OwnerWindow owner;

  MergeCommitPrompt(ObjectId2 commit, OwnerWindow owner) {
    this.commit = commit;
    this.owner = owner;
  }

  @Override
  protected QuestionDialog createPrompt() {
    QuestionDialog dialog = QuestionDialog.show(PullTexts.pullTitle(), "Do you want to merge your local changes instead of rebasing?", "Amongst the changes to rebase there is merge-commit " + ObjectIds.abbreviate(this.commit) + ". Rebasing merge-commits can easily cause troubles.", "Merge", "Rebase", true, true, this.owner);
    // A null dialog becomes an IllegalStateException, so createPrompt never returns null.
    if (dialog == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return dialog;
    }
  }
}
