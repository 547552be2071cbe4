/*
 * Repository operation that replaces the message of the head commit with a fixed text. process
 * validates its arguments, logs the new message and delegates to the static editMessage. That
 * method does the work through the repository view's add, commit and remove commands, amending
 * twice around a throwaway file. The operation returns no follow-up listener. editMessage is
 * public and static, so other callers can reuse the same amend sequence with their own status and
 * progress handlers.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class EditCommitMessageOperation extends KeyedOperation {
   private static final Logger2 LOG = LoggerFactory.getLogger("norterex.git.operation");
   private final String message;


   public EditCommitMessageOperation(LocalRepository repository, String message) {
      super(repository);
      if(repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(message == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.message = message;
      }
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
         LOG.debug("Set commit message for " + item + " to " + this.message);
         editMessage(this.message, repositoryView, status.getStatus(), failureHandler);
         // No follow-up listener is returned to the caller after the message has been changed.
         return null;
      }
   }

   // Amends the commit twice around a temporary file: once adding it, once removing it again.
   public static void editMessage(String message, RepositoryView repositoryView, OutputHandler statusHandler, FailureHandler failureHandler) throws AppException {
      try {
         Location location = repositoryView.getLocation();
         // The temporary file is created inside the working-tree root so it can be turned into a
         // repository-relative path. An IOException from creating it is wrapped into AppException
         // below.
         FilePath editCommitMessagePath = location.toRelativePath(File.createTempFile("edit-commit-message.", ".tmp", location.getFile()));
         List items = Collections.singletonList(editCommitMessagePath);
         // Progress is split into four equal slices, 0 to 3 of 4, so each of the four commands
         // reports one quarter of the overall progress.
         repositoryView.getAddCommand().add(items, true, statusHandler, SubProgress.subProgress(failureHandler, 0L, 4L));
         // The first amend commits the staged temporary file together with the new message. The
         // removal and second amend, with the same flags and message, take the file back out, so
         // the tree ends as it was and only the message has changed.
         repositoryView.getCommitCommand().commit(items, message, true, false, statusHandler, SubProgress.subProgress(failureHandler, 1L, 4L));
         repositoryView.getRemoveCommand().removeFiles(items, false, false, statusHandler, SubProgress.subProgress(failureHandler, 2L, 4L));
         repositoryView.getCommitCommand().commit(items, message, true, false, statusHandler, SubProgress.subProgress(failureHandler, 3L, 4L));
      } catch (IOException ex) {
         throw new AppException("Could not edit the commit message.", ex);
      }
   }
}
