/*
 * Runs a log load as a background task and reports the outcome through a callback as
 * ContinuousLogLoadSuccess or ContinuousLogLoadFailure. Subclasses do the actual loading in load.
 * Both entry points pass the stored index to the tree loader's applyIndex in a finally block, so
 * it is applied even when loading throws. The index comes from setTicket and takes effect only if
 * set before a run; otherwise it is 0.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ContinuousLogLoader implements BackgroundTask {

   final AbstractTreeLoader loader;
   private final LogRequest request;
   private final Callback callback;

   private int index;

   protected abstract boolean load(final LogRequest request, final CancellationChecker cancellationChecker)
            throws CancelledException2, AppException;

   public ContinuousLogLoader(@NotNull final AbstractTreeLoader loader,
            @NotNull final LogRequest request, @NotNull final Callback callback) {
      this.loader = loader;
      this.request = request;
      this.callback = callback;
   }

   public String getName() {
      return "Log-Load-Continuous";
   }

   /**
    * Schedules a refresh before loading. A cancellation is only logged and sends no callback,
    * while an AppException is logged and reported as a failure.
    */
   public final void run(@NotNull final CancellationChecker canceler) {
      try {
         loader.scheduleRefresh();

         boolean moreEntries;

         try {
            moreEntries = load(request, canceler);
         } finally {
            loader.applyIndex(index);
         }

         callback.onResult(new ContinuousLogLoadSuccess(this, moreEntries));
      } catch (final CancelledException2 e) {
         OperationBase.LOG.info("Operation cancelled.");

         OperationBase.LOG.debug(e.getMessage(), e);
      } catch (final AppException e) {
         OperationBase.LOG.error(e.getMessage(), e);

         callback.onResult(new ContinuousLogLoadFailure(this, e));
      }
   }

   /**
    * Follows the same load and report sequence as run, but without scheduleRefresh, and exceptions
    * reach the caller instead of becoming callbacks.
    */
   final void loadLog(@NotNull final FailureHandler failureHandler, @NotNull final CancellationChecker checker) throws CancelledException2, AppException {
      boolean moreEntries;
      try {
         moreEntries = load(request, checker);
      } finally {
         loader.applyIndex(index);
      }
      callback.onResult(new ContinuousLogLoadSuccess(this, moreEntries));
   }

   void setTicket(final int index) {
      this.index = index;
   }
}
