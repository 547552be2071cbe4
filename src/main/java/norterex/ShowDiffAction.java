/*
 * Shows a unified patch for commits selected in the log: one selected commit against its first
 * parent, or two selected commits against each other. getSelectedIds reduces the selection to
 * CommitRow IDs, and both isEnabled and execute count that list. execute parses the IDs with a
 * RevWalk on the repository from ShowCommitAction.open. The static diff method is shared with
 * ShowChangesAction, which uses its list mode instead of the patch.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Show Diff of the log graph: the patch of the selected commit against its first parent, or between two selected commits. */
final class ShowDiffAction extends ContentComponent {
  private static final String TITLE = "Show Diff";

  @NotNull
  private final CommitsPanel commitsPanel;

  ShowDiffAction(@NotNull CommitsPanel commitsPanel) {
    super(TITLE);
    this.commitsPanel = commitsPanel;
    setDescription("Show the diff of the selected commit, or between the two selected commits.");
  }

  @NotNull
  private List<ObjectId2> getSelectedIds() {
    // Items that are not CommitRow, or rows without an ID, are dropped. So three selected items,
    // one of them an ID-less row, count as two.
    final List<ObjectId2> ids = new ArrayList<ObjectId2>();
    for (Object item : commitsPanel.getSelectedCommits()) {
      final ObjectId2 id = item instanceof CommitRow ? ((CommitRow) item).getCommitId() : null;
      if (id != null) {
        ids.add(id);
      }
    }
    return ids;
  }

  @Override
  public boolean isEnabled() {
    final int count = getSelectedIds().size();
    return count == 1 || count == 2;
  }

  @Override
  protected void execute() {
    final List<ObjectId2> ids = getSelectedIds();
    // Guards the same one-or-two range as isEnabled.
    if (ids.isEmpty() || ids.size() > 2) {
      return;
    }
    final Location location = commitsPanel.host.getLocation();
    try (Repository db = ShowCommitAction.open(location.getFile()); RevWalk walk = new RevWalk(db)) {
      // The first selected ID is the newer side and the second the older, so the patch direction
      // follows selection order, not commit dates.
      final RevCommit newer = walk.parseCommit(ObjectId.fromString(ids.get(0).getValue()));
      final RevCommit older;
      if (ids.size() == 2) {
        older = walk.parseCommit(ObjectId.fromString(ids.get(1).getValue()));
      } else {
        // A root commit has no parent; older stays null and the patch adds every file from the
        // empty tree.
        older = newer.getParentCount() > 0 ? walk.parseCommit(newer.getParent(0)) : null;
      }
      final String patch = diff(db, older, newer, true);
      // For example, two commits give "1111111..2222222", while a single root commit gives only
      // its own 7-digit ID.
      final String range = (older != null ? older.getId().abbreviate(7).name() + ".." : "") + newer.getId().abbreviate(7).name();
      Dialogs.showInfo(TITLE, "Diff " + range, patch.isEmpty() ? "No differences." : patch, true, commitsPanel.getControl().getShell());
    }
    catch (IOException | IllegalArgumentException e) {
      Dialogs.showError(TITLE, "Could not compute the diff.", e.getMessage(), true, commitsPanel.getControl().getShell());
    }
  }

  /** The changes from older (the empty tree when null) to newer: the patch, or one "status path" line per file. */
  @NotNull
  static String diff(@NotNull Repository db, @Nullable RevCommit older, @NotNull RevCommit newer, boolean patch) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The formatter writes into an in-memory buffer, which is decoded as UTF-8 after flushing.
    // Closing the formatter releases its reader on the repository.
    try (DiffFormatter formatter = new DiffFormatter(out)) {
      formatter.setRepository(db);
      // Rename detection needs the repository set on the line before. With it, a moved file
      // appears as one RENAME entry instead of a DELETE plus an ADD.
      formatter.setDetectRenames(true);
      // A null tree stands for the empty tree, so every file of newer is reported as added.
      final List<DiffEntry> entries = formatter.scan(older != null ? older.getTree() : null, newer.getTree());
      if (patch) {
        formatter.format(entries);
        // flush pushes the formatter's buffered output into the byte stream before it is read.
        formatter.flush();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
      }
      final StringBuilder text = new StringBuilder();
      for (DiffEntry entry : entries) {
        // In JGit a deleted file's new path is /dev/null, so the old path is shown instead.
        final String path = entry.getChangeType() == DiffEntry.ChangeType.DELETE ? entry.getOldPath() : entry.getNewPath();
        // The status is the first letter of the change type name, for example M for MODIFY or R
        // for RENAME.
        text.append(entry.getChangeType().name().charAt(0)).append(' ');
        // Renames and copies also show the source, for example "R old/A.java -> new/A.java".
        if (entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY) {
          text.append(entry.getOldPath()).append(" -> ");
        }
        text.append(path).append('\n');
      }
      return text.toString();
    }
  }
}
