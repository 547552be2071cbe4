package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ContinuousLogLoader implements BackgroundTask {

   final AbstractTreeLoader loader;
   private final LogRequest request;
   private final UiTaskScheduler callback;

   private int index;

   protected abstract boolean load(final LogRequest request, final CancellationChecker cancellationChecker)
            throws CancelledException2, AppException;

   public ContinuousLogLoader(@NotNull final AbstractTreeLoader loader,
            @NotNull final LogRequest request, @NotNull final UiTaskScheduler callback) {
      this.loader = loader;
      this.request = request;
      this.callback = callback;
   }

   public String getName() {
      return "Log-Load-Continuous";
   }

   public final void execute(@NotNull final CancellationChecker canceler) {
      try {
         loader.scheduleRefresh();

         boolean moreEntries;

         try {
            moreEntries = load(request, canceler);
         } finally {
            loader.applyIndex(index);
         }

         callback.schedule(new ContinuousLogLoadSuccess(this, moreEntries));
      } catch (final CancelledException2 e) {
         Loggers.LOG.info("Operation cancelled.");

         Loggers.LOG.debug(e.getMessage(), e);
      } catch (final AppException e) {
         Loggers.LOG.error(e.getMessage(), e);

         callback.schedule(new ContinuousLogLoadFailure(this, e));
      }
   }

   void setIndex(final int index) {
      this.index = index;
   }
}
