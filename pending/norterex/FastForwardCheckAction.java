package norterex;

import org.jetbrains.annotations.NotNull;

class FastForwardCheckAction extends OperationBase {

   final MergeRequest repository;
   final String branchName;
   final FastForwardActions owner;

   FastForwardCheckAction(FastForwardActions owner, Callback callback, MergeRequest repository, String branchName) {
      super(callback);
      this.owner = owner;
      this.repository = repository;
      this.branchName = branchName;
   }

   @Override
   protected ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellation, @NotNull OwnerWindow window) throws AppException {
      if(failureHandler == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         boolean canFastForward = FastForwardChecker.canFastForward(this.repository.getBranches(), this.owner.target, this.owner.context.getRepositoryInfo(), cancellation);
         return new FastForwardConfirm(this, canFastForward);
      }
   }

}
