/*
 * Reveals one selected comment in the log. applySelection wraps a SelectCommitOperation in a
 * progress dialog; that operation then calls back here for the parent window, for error results,
 * and for loadCommitInfo and loadChanges. Those two poll UI state through waitForCondition until a
 * Condition holds, a retry limit runs out, or the condition aborts. The package-visible fields are
 * read by the condition and result classes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

public final class CommitSelectionHandler extends LogSelectionAction<CommitListModel> {
   final LogGraphNavigator commandExecutor;
   final CommitsPanel commitModel;
   final LogFilesPanel branchModel;
   final DiffView commitView;
   final CommentFormatter formatter;
   private final ClientFactory executor;
   private final OwnerWindow owner;

   public CommitSelectionHandler(@NotNull CommitListModel model, @NotNull LogGraphNavigator commandExecutor, @NotNull CommitsPanel commitModel, @NotNull LogFilesPanel branchModel, @NotNull DiffView commitView, @NotNull CommentFormatter formatter, @NotNull ClientFactory executor, @NotNull OwnerWindow owner) {
      super(model);
      if (model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (commandExecutor == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (commitModel == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (branchModel == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (commitView == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (formatter == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else if (executor == null) {
         throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
      } else if (owner == null) {
         throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
      } else {
         this.commandExecutor = commandExecutor;
         this.commitModel = commitModel;
         this.branchModel = branchModel;
         this.commitView = commitView;
         this.formatter = formatter;
         this.executor = executor;
         this.owner = owner;
         // Registration comes after all fields are assigned, so any callback from the model sees a
         // fully set up handler.
         model.register(this);
      }
   }

   @Override
   protected boolean isApplicable(@NotNull CommitListModel model) {
      if (model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Enabled only when exactly one Comment is among the model's items, so zero or several
         // comments disable it.
         return model.getItemsOfType(Comment.class).size() == 1;
      }
   }

   @Override
   protected void applySelection(@NotNull CommitListModel model) {
      if (model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Index 0 is the only Comment, as guaranteed by isApplicable.
         Comment item = (Comment) model.getItemsOfType(Comment.class).get(0);
         CommitId commit = item.getCommit();
         // The commit shown in the files panel is passed as the operation's second commit; the
         // comment's own commit is passed first.
         CommitId anchorCommit = (CommitId) this.branchModel.getSelection();
         Operation operation = new SelectCommitOperation(this, commit, anchorCommit, item);
         // The operation's returned listener, if any, decides what the user sees: an error, a
         // refresh, or nothing.
         ProgressDialog.open(operation, this.executor, this.getTitle(), true, new DialogTaskCallback(this.owner), this.owner);
      }
   }

   @NotNull
   final OwnerWindow getParentWindow() {
      return this.owner;
   }

   @NotNull
   final ActionListener createRevealResult(Comment commitItem, String actionExceptionMessage) {
      ActionListener result;
      result = new RevealCommentResult(this, commitItem, actionExceptionMessage);
      if (result == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return result;
      }
   }

   /**
    * Up to 30 checks with 0.1 s pauses, roughly 3 s of waiting, for the files panel to show the
    * comment's commit and select its file.
    */
   void loadCommitInfo(final FileComment item) throws ConditionTimeoutException {
      Condition condition = new FileModifiedCondition(this, item);
      String errorMsg = "Commit information for " + ObjectIds.abbreviate(item.getCommit()) + " could not be determined within reasonable time.";
      waitForCondition(condition, 30, 0.1D, errorMsg);
   }

   void loadChanges(@NotNull final FileComment item) throws ConditionTimeoutException {
      if (item == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Condition condition = new DisplayedChangesCondition(this, item);
         String errorMsg = "Changes display for " + FilePaths.format(item.getPath()) + " could not be loaded within reasonable time.";
         // Up to 10 checks with 0.3 s pauses, roughly 3 s, for the diff view to show the comment's
         // file before scrolling to its line.
         waitForCondition(condition, 10, 0.3D, errorMsg);
      }
   }

   /**
    * Polls the condition on the UI thread until it returns true; a ConditionTimeoutException from
    * the condition ends the wait at once, without retrying.
    */
   private static void waitForCondition(Condition condition, int retryCount, double waitSeconds, String errorMsg) throws ConditionTimeoutException {
      for (int i = 0; i < retryCount; ++i) {
         // A fresh holder for each attempt, so an exception from an earlier attempt can't leak
         // into a later one.
         ResultHolder result = new ResultHolder();
         ConditionTask task = new ConditionTask(condition, result);
         boolean success = (Boolean) GuiTheme.computeInUi(task);
         if (success) {
            return;
         }

         // A false result with an empty holder means not ready yet; a filled holder means the
         // condition gave up.
         ConditionTimeoutException exception = (ConditionTimeoutException) result.get();
         if (exception != null) {
            throw exception;
         }

         // The pause also runs after the last failed attempt, so the full wait passes before the
         // timeout is thrown.
         Threads.sleepSeconds(waitSeconds);
      }

      throw new ConditionTimeoutException(errorMsg);
   }
}
