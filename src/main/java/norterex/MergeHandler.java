/*
 * Drives a merge from the commit log. The action is enabled only for one real selected commit. On
 * trigger, it resolves the repository, commit id and merge source. If merging is not blocked, it
 * hands them to a MergeRunnable behind a confirmation step. performMerge either shows a dialog
 * that opens a MergeJob or merges directly, depending on a flow-branch check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class MergeHandler extends LogSelectionAction<CommitListModel> {
   final FilterContext mergeOperation;
   private final SessionFactory fileSet;
   private final UnpushedChecker mergeSettings;

   public MergeHandler(CommitListModel model, SessionFactory fileSet, FilterContext mergeOperation, UnpushedChecker mergeSettings) {
      super(model);
      this.mergeOperation = mergeOperation;
      this.fileSet = fileSet;
      this.mergeSettings = mergeSettings;
      // Registration comes last, so every field is already set when the model holds this handler.
      model.register(this);
   }

   @Override
   protected boolean isApplicable(@NotNull CommitListModel model) {
      if (model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         CommitRow commit = model.getSoleItem(false, false);
         // A null result from getSoleItem or any non-null pseudo state disables the action.
         return commit != null && commit.getPseudoState() == null;
      }
   }

   @Override
   protected void applySelection(@NotNull CommitListModel model) {
      if (model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RepositoryInfo revision = (RepositoryInfo) model.getRepository();
         CommitRow commit = (CommitRow) Assertions.assertNotNull(model.getSoleItem(false, false));
         // Converts the id through its object-id form to obtain a CommitId; the assertion rejects
         // a row with no commit id.
         CommitId commitId = (CommitId) CommitIds.fromObjectId(CommitIds.toObjectId(Assertions.assertNotNull(commit.getCommitId())));
         IdProvider provider = MergeCommands.getMergeSource(commit);
         // When the merge operation type is reported blocked, the method does nothing.
         if (!ApplicabilityChecker.isBlocked(revision, OperationTypes.merge(), true, this.mergeOperation)) {
            String operationName = "Merge";
            MergeCommands.confirmAndRun(operationName, this.mergeSettings, this.mergeOperation.getWindow(), new MergeRunnable(this, revision, commitId, provider));
         }

      }
   }

   final void performMerge(final RepositoryInfo repository, final CommitId currentCommit, final IdProvider commitToMerge) {
      // The check is negated, so the confirmation dialog appears only when isNotOnFlowBranch
      // returns false.
      if (!GitFlowConfig.isNotOnFlowBranch(repository)) {
         String longAction = "The selected revisions(s) will be merged to the working tree.";
         (new ConfirmationDialog("Merge", "Do you want to perform the merge?", longAction, "Merge", false, null, this.mergeOperation.getWindow())).open(new MergeJob(this, commitToMerge, repository));
      } else {
         // This branch merges at once using the history model and session factory, with no dialog.
         MergeCommands.merge(currentCommit, commitToMerge, repository, this.mergeOperation.getHistoryModel(), this.fileSet);
      }

   }
}
