/*
 * Repository operation that undoes the head commit and keeps its message for reuse. process
 * validates its arguments and reads the head commit. It then runs the view's undo command,
 * requests a repository refresh and stores the old commit message as the pending commit message
 * for that working tree. It returns no follow-up listener.
 */
package norterex;

final class UndoLastCommitOperation extends KeyedOperation {
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.git.operation");
   public UndoLastCommitOperation(LocalRepository repository) {
      super(repository);
   }

   @Override
   protected ActionListener process(RepositoryEntry2 item, RepositoryView repositoryView, OutputSink status, CommandCallback callback, FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
      if(item == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(repositoryView == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(status == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(callback == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(failureHandler == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         LOG.debug("Undo Last Commit " + item);
         Repository4 repository = repositoryView.getRepository();
         // The head commit is read before the undo command runs, because its message is still
         // needed after the repository has been changed.
         ObjectId2 head = (ObjectId2)Assertions.assertNotNull(repository.getHead());
         CommitInfo2 headCommit = (CommitInfo2)Assertions.assertNotNull(repository.getCommit(head));
         repositoryView.getUndoCommitCommand().run(status.getStatus());
         // The refresh is requested before the pending message is written.
         callback.onResult(item, RefreshMode.REPOSITORY, false);
         String message = headCommit.getCommitMessage();
         // The full message of the undone commit is stored against this working-tree location.
         PendingCommitMessage commitMessage = PendingCommitMessage.create(repositoryView.getLocation());
         commitMessage.setValue(message);
         return null;
      }
   }

}
