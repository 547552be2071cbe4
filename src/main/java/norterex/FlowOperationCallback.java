/*
 * Lets SubmoduleUpdater drive a FlowOperation. On handle, it wraps the given view in a
 * GitFlowActionFactory with the operation's flow config and the status of the sink stored at
 * construction. It then returns the result of doOperation.
 */
package norterex;

class FlowOperationCallback implements UpdateHandler {
   final OutputSink output;
   final FlowOperation operation;

   FlowOperationCallback(FlowOperation operation, OutputSink output) {
      this.operation = operation;
      this.output = output;
   }

   /**
    * Every argument is checked for null. Status is taken from the sink given at construction, not
    * from the output parameter passed here.
    */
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
         return this.operation.doOperation(new GitFlowActionFactory(this.operation.flowConfig, view, this.output.getStatus()));
      }
   }
}
