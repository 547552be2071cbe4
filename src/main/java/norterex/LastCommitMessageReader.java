/*
 * Background handler that reads the head commit of a repository and turns it into a
 * LastCommitMessageResult, which later shows the edit dialog. runCommand opens a repository view,
 * reads the head and closes the view in finally, even when reading throws. Its package-visible
 * fields are read by LastCommitMessageResult and EditMessageCompletion. They use them to build the
 * panel, size the dialog and run the final operation.
 */
package norterex;

import com.miratra.richtext.gui.DialogSettings;

final class LastCommitMessageReader implements RepositoryHandler {
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.git.operation");
   final LocalRepository repository;
   final DialogSettings dialogs;
   final CommitMessagePanelFactory factory;
   final BranchDelegate operationRunner;


   public LastCommitMessageReader(LocalRepository repository, DialogSettings dialogs, FilterContext operationRunner, CommitMessagePanelFactory factory) {
      this.repository = repository;
      this.dialogs = dialogs;
      this.factory = factory;
      // Only the history model is kept from the context; it later runs the edit operation.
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
         LastCommitMessageReader.LOG.debug("read last commit message for " + this.repository.getDisplayName());
         // The view is opened for each call and closed in finally below. The returned result must
         // therefore not depend on the view staying open.
         RepositoryView repositoryView = operation.openView(this.repository);
         try {
            return this.readLastCommit(repositoryView, owner);
         } finally {
            repositoryView.close();
         }
      }
   }

   private ActionListener readLastCommit(RepositoryView repositoryView, OwnerWindow owner) {
      Repository4 repository = repositoryView.getRepository();
      ObjectId2 headCommitId = repository.getHead();
      // A repository with no commits has no head. An informational message is shown and null is
      // returned, so no dialog follows.
      if(headCommitId == null) {
         Dialogs.showMessage(EditCommitMessageTexts.getTitle(), EditCommitMessageTexts.getErrorHeader(), EditCommitMessageTexts.getNoCommitMessage(), false, owner);
         return null;
      } else {
         // A head id is expected to resolve to a commit, so a missing commit fails the assertion.
         CommitInfo2 headCommit = (CommitInfo2)Assertions.assertNotNull(repository.getCommit(headCommitId));
         // The subject is the message without its newline, and the body comes from getMetaData.
         // EditMessageCompletion later appends the edited subject and this body back together.
         String title = headCommit.getMessageWithoutNewline();
         String message = headCommit.getMetaData();
         return new LastCommitMessageResult(this, title, message);
      }
   }

   public ActionListener runCommand(Object operation, FailureHandler failureHandler, CancellationChecker cancellation, OwnerWindow owner) {
      // Untyped entry point that casts to RepositoryRef without checking.
      return this.runCommand((RepositoryRef) operation, failureHandler, cancellation, owner);
   }

}
