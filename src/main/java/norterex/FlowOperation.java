/*
 * Base for git-flow operations bound to one repository location and its flow configuration.
 * execute opens a view on that repository and passes a FlowOperationCallback to
 * SubmoduleUpdater.updateWithHandler. The callback then calls the subclass's doOperation with a
 * GitFlowActionFactory built on that same view. The view is closed in a finally block when execute
 * leaves, so doOperation must finish all its work within the update call.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

abstract class FlowOperation implements CommandConstants<RepositoryRef> {
   private final Location repository;
   final GitFlowConfig flowConfig;

   /**
    * Subclass hook; its boolean result is returned unchanged from FlowOperationCallback.handle to
    * the updater.
    */
   protected abstract boolean doOperation(GitFlowActionFactory factory) throws AppException;

   protected FlowOperation(Location repository, GitFlowConfig flowConfig) {
      if (repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (flowConfig == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.repository = repository;
         this.flowConfig = flowConfig;
      }
   }

   /**
    * The command key set holds exactly one element, the repository file, so an operation is tied
    * to a single repository.
    */
   public final Set getCommands() {
      Set set = Collections.singleton(this.repository.getFile());
      if (set == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return set;
      }
   }

   public final ActionListener execute(RepositoryRef repositoryAccess, OutputSink outputSink, CommandCallback callback, FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException {
      if (repositoryAccess == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (outputSink == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (callback == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (failureHandler == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (cancellationChecker == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         // The finally block below closes this view even when the update throws.
         RepositoryView view = repositoryAccess.openView(this.repository);

         try {
            SubmoduleUpdater.updateWithHandler(new FlowOperationCallback(this, outputSink), view, outputSink, callback, failureHandler, cancellationChecker);
         } finally {
            view.close();
         }

         // No follow-up listener is produced for the caller.
         return null;
      }
   }
}
