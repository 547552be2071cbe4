/*
 * Background handler that prepares undoing the last commit. runCommand opens a repository view,
 * and prepareUndo reads the head commit. It asks isUndoable whether the head counts as published
 * and builds the confirmation texts into an UndoLastCommitConfirmation. The view is closed in
 * finally either way. isUndoable feeds each remote branch tip and the head into a MergeBaseFinder.
 * canUndo exposes the same check statically. The package-visible repository and operationRunner
 * fields are read by the confirmation step to start the undo.
 */
package norterex;

import java.util.Iterator;

public final class UndoLastCommitPreparer implements RepositoryHandler {
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.git.operation");
   private final UndoCommitCommand undoCommand;
   final LocalRepository repository;
   final BranchDelegate operationRunner;


   /**
    * Three-valued result: null when the repository has no head commit, otherwise the value of
    * isUndoable.
    */
   public static Boolean canUndo(RepositoryView repositoryView, CancellationChecker cancellation) {
      if(repositoryView == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         ObjectId2 headCommitId = repositoryView.getRepository().getHead();
         return headCommitId == null?null:isUndoable(headCommitId, repositoryView, cancellation);
      }
   }

   public UndoLastCommitPreparer(UndoCommitCommand undoCommand, LocalRepository repository, FilterContext operationRunner) {
      this.undoCommand = undoCommand;
      this.repository = repository;
      // Only the history model is kept from the context; it later runs UndoLastCommitOperation.
      this.operationRunner = operationRunner.getHistoryModel();
   }

   public ActionListener runCommand(RepositoryRef operation, FailureHandler failureHandler, CancellationChecker cancellation, OwnerWindow owner) {
      if(operation == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(failureHandler == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(owner == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         UndoLastCommitPreparer.LOG.debug("Undo last commit " + this.repository.getDisplayName());
         // The view is opened for each call and always closed in finally, even when preparing
         // throws.
         RepositoryView repositoryView = operation.openView(this.repository);
         try {
            return this.prepareUndo(repositoryView, owner, cancellation);
         } finally {
            repositoryView.close();
         }
      }
   }

   private ActionListener prepareUndo(RepositoryView repositoryView, OwnerWindow owner, CancellationChecker cancellation) {
      if(cancellation == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         Repository4 repository = repositoryView.getRepository();
         ObjectId2 headCommitId = repository.getHead();
         // With no head there is nothing to undo. An informational message is shown and null is
         // returned, so no confirmation follows.
         if(headCommitId == null) {
            Dialogs.showMessage(UndoLastCommitTexts.getTitle(), UndoLastCommitTexts.getErrorHeader(), UndoLastCommitTexts.getNoCommitMessage(), false, owner);
            return null;
         } else {
            CommitInfo2 headCommit = (CommitInfo2)Assertions.assertNotNull(repository.getCommit(headCommitId));
            // The result of isUndoable becomes the published flag. It selects the title and
            // message variants and is also passed to the confirmation dialog.
            boolean published = isUndoable(headCommitId, repositoryView, cancellation);
            String title = UndoLastCommitTexts.getConfirmTitle(published);
            // The message combines the head commit's text, author and author date with the text of
            // the undo command's action.
            String message = UndoLastCommitTexts.getConfirmMessage(published, headCommit.getMessageText(), headCommit.getAuthor(), headCommit.getAuthorDate(), this.undoCommand.getAction().getText());
            return new UndoLastCommitConfirmation(this, title, message, published);
         }
      }
   }

   private static boolean isUndoable(ObjectId2 headCommitId, RepositoryView repositoryView, CancellationChecker cancellation) {
      if(headCommitId == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(repositoryView == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         Repository4 repository = repositoryView.getRepository();
         // Each remote branch tip is resolved and added with addGreen, and the head with addRed.
         // Only then does reachesTarget run with the cancellation checker, and its answer is
         // returned unchanged.
         MergeBaseFinder crawler = new MergeBaseFinder(repository);
         Iterator branches = RefList.listRemoteBranches(repository).iterator();

         while(branches.hasNext()) {
            RefName2 branchName = (RefName2)branches.next();
            ObjectId2 commitId = repository.resolve(branchName);
            crawler.addGreen(commitId);
         }

         crawler.addRed(headCommitId);
         return crawler.reachesTarget(cancellation);
      }
   }

   public ActionListener runCommand(Object operation, FailureHandler failureHandler, CancellationChecker cancellation, OwnerWindow owner) {
      // Untyped entry point that casts to RepositoryRef without checking.
      return this.runCommand((RepositoryRef) operation, failureHandler, cancellation, owner);
   }

}
