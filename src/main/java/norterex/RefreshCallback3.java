/*
 * Update handler used by ResetHardCommand. For the repository it is given, it hard-resets to HEAD
 * through the view's resetter, reporting status to the output sink. It then deletes the pending
 * commit message saved for that repository, and returns true once both steps finish.
 */
package norterex;

class RefreshCallback3 implements UpdateHandler {
   final ResetHardCommand owner;

   RefreshCallback3(ResetHardCommand owner) {
      this.owner = owner;
   }

   public boolean handle(Location repository, RepositoryView view, OutputSink output, CommandCallback callback, FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException {
      if (repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (view == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (output == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (callback == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (failureHandler == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (cancellationChecker == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         // The reset comes first, so if it throws, the saved commit message is left in place.
         view.getResetter().resetTo(false, output.getStatus(), RefName2.HEAD, ResetMode.hard, failureHandler);
         PendingCommitMessage.load(repository).delete();
         return true;
      }
   }
}
