/*
 * Background work that reveals a comment. It first selects the anchor commit in the graph if
 * needed and checks that the selection took effect. For file comments it then waits for the files
 * panel and diff view through the handler. The returned listener carries the outcome to the UI: an
 * error, a refresh, or null when the file is already shown.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.util.CancelledException;

import com.miratra.richtext.gui.GuiTheme;

class SelectCommitOperation implements Operation {
   final CommitId anchorCommit;
   final CommitId targetCommit;
   final Comment selectedItem;
   final CommitSelectionHandler owner;

   SelectCommitOperation(CommitSelectionHandler owner, CommitId anchorCommit, CommitId targetCommit, Comment selectedItem) {
      this.owner = owner;
      this.anchorCommit = anchorCommit;
      this.targetCommit = targetCommit;
      this.selectedItem = selectedItem;
   }

   public ActionListener execute(@NotNull FailureHandler h, @NotNull CancellationChecker checker) throws OperationCancelledException {
      if (h == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (checker == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // Cancellation is enabled before the graph selection, the one step that can end in a
         // CancelledException.
         checker.setCancellable(true);
         long start = System.currentTimeMillis();

         ActionListener result;
         try {
            try {
               // anchorCommit holds the comment's commit and targetCommit the files panel's
               // commit; the graph is reselected only when they differ.
               if (!Objects.equal(this.anchorCommit, this.targetCommit)) {
                  this.owner.commandExecutor.select(new NodeSelection(this.anchorCommit, Collections.emptySet(), SetMode.SET), h, checker);
               }
            } catch (CancelledException e) {
               // The library's cancellation is converted to this operation's own exception type.
               throw new OperationCancelledException();
            } catch (AppException e) {
               // A selection failure is returned as a result and shown to the user, not thrown.
               ActionListener errorResult = new SelectCommitErrorResult(this, e);
               return errorResult;
            }

            // The selection is checked again afterward, because selecting a commit may not make it
            // the selected row.
            CommitId actualCommit = (CommitId) GuiTheme.computeSync(new CurrentAnchorSupplier(this));
            // A mismatch, null included, means the commit isn't shown, which is reported with the
            // abbreviated id.
            if (!Objects.equal(actualCommit, this.anchorCommit)) {
               String message = "Most likely, its anchor commit " + ObjectIds.abbreviate(this.anchorCommit) + " is not reachable from the currently selected Branches.";
               return this.owner.createRevealResult(this.selectedItem, message);
            }

            h.setMessage("Selecting comment.");
            Comment selected = this.selectedItem;
            // Comments without a file only need the commits panel refreshed.
            if (!(selected instanceof FileComment)) {
               result = new SelectCommitRefreshResult(this);
               return result;
            }

            final FileComment item = (FileComment) this.selectedItem;

            try {
               h.setMessage("Selecting file '" + FilePaths.format(item.getPath()) + "'.");
               // Order matters: the file row must be selected in the files panel before the diff
               // view can show that file.
               this.owner.loadCommitInfo(item);
               h.setMessage("Displaying changes for '" + FilePaths.format(item.getPath()) + "'.");
               this.owner.loadChanges(item);
            } catch (ConditionTimeoutException e) {
               // A wait that timed out or was aborted becomes a reveal error carrying the
               // condition's own message.
               return this.owner.createRevealResult(this.selectedItem, e.getMessage());
            }

            // Null result: the file is shown and scrolled, and nothing is left for the UI to do.
            result = null;
         } finally {
            long end = System.currentTimeMillis();
            // keep the progress display visible for at least 300 ms
            if (end - start < 300L) {
               // Example: finishing after 120 ms gives (300 - 120) / 1000 = 0.18 s of sleep; this
               // also runs for early returns and exceptions.
               double remains = (double) (300L - (end - start)) / 1000.0D;
               Threads.sleepSeconds(remains);
            }

         }

         return result;
      }
   }
}
