/*
 * Computes a unified diff for one or two selected commits and opens it in a changes view. The
 * action is offered only when one or two commit rows with ids are selected. It runs the JGit work
 * inside a keyed history operation. The operation returns a listener that only displays the diff
 * text computed beforehand. treeOf and format are static helpers, so other callers can diff two
 * trees or a single file without the action.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Show Changes in a log window: the changes of the selected commit against its first parent, or between two selected commits. */
final class CompareAction extends LogSelectionAction<CommitListModel> {
  @NotNull
  private final FilterContext context;

  public CompareAction(@NotNull CommitListModel model, @NotNull PreferenceStore workspace, @NotNull FilterContext context,
                       @NotNull LogWindowContext.Views views) {
    // Registers with the model only after the texts are set, so selection changes can already
    // reach a fully set-up action.
    super(model);
    this.context = context;
    setText("Show Changes");
    setDescription("Show changes between commits.");
    model.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull CommitListModel model) {
    final List<CommitRow> rows = model.getItemsOfType(CommitRow.class);
    // Three or more rows, or none, disable the action, because a compare needs exactly one commit
    // or a pair.
    if (rows.isEmpty() || rows.size() > 2) {
      return false;
    }
    for (CommitRow row : rows) {
      // A row without a commit id has nothing to diff against, so one such row disables the whole
      // selection.
      if (row.getCommitId() == null) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected void applySelection(@NotNull CommitListModel model) {
    final List<CommitRow> rows = model.getItemsOfType(CommitRow.class);
    final ObjectId2 first = rows.get(0).getCommitId();
    // With two rows, the row at index 0 is the newer side and index 1 the older. For rows A and B,
    // the diff goes from B's tree to A's tree, with the title "Changes between B and A".
    final ObjectId2 second = rows.size() > 1 ? rows.get(1).getCommitId() : null;
    final String title = second == null ? "Changes of " + ObjectIds.abbreviate(first)
                                        : "Changes between " + ObjectIds.abbreviate(second) + " and " + ObjectIds.abbreviate(first);
    context.getHistoryModel().runOperation(new KeyedOperation(model.getRepository()) {
      @Override
      protected ActionListener process(RepositoryEntry2 entry, RepositoryView view, OutputSink output, CommandCallback callback,
                                       FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
        // Sets the title first, so a failure reported by the handler names which compare failed.
        failureHandler.setMessage(title);
        final Repository repository = view.getRepository().getJGitRepository();
        // The walk is closed when the block ends, and its object reader with it, so every tree is
        // parsed inside this block.
        try (RevWalk walk = new RevWalk(repository)) {
          final RevCommit newer = walk.parseCommit(CommitIds.toObjectId(first));
          final AbstractTreeIterator oldTree;
          if (second != null) {
            oldTree = treeOf(walk, walk.parseCommit(CommitIds.toObjectId(second)));
          } else {
            // A root commit has no parent, so it is compared with an empty tree and every file
            // shows as added.
            oldTree = newer.getParentCount() > 0 ? treeOf(walk, walk.parseCommit(newer.getParent(0))) : new EmptyTreeIterator();
          }
          // A null path means the whole tree is diffed, not a single file.
          final String diff = format(repository, oldTree, treeOf(walk, newer), null);
          // Only the finished text is captured, so the listener does no repository work when it
          // runs.
          return owner -> ChangesView.showDiff(title, diff);
        } catch (IOException e) {
          // Any JGit read failure becomes an AppException that keeps the original cause.
          throw new AppException("Could not compute the changes: " + e.getMessage(), e);
        }
      }
    }, new TaskInfo("Show Changes"));
  }

  @NotNull
  static AbstractTreeIterator treeOf(@NotNull RevWalk walk, @NotNull RevCommit commit) throws IOException {
    final CanonicalTreeParser tree = new CanonicalTreeParser();
    // Loads the commit's root tree through the walk's reader, so the parser shares that walk's
    // lifetime.
    tree.reset(walk.getObjectReader(), commit.getTree());
    return tree;
  }

  /** The unified diff of two trees, of one file when path is given. */
  @NotNull
  static String format(@NotNull Repository repository, @NotNull AbstractTreeIterator oldTree, @NotNull AbstractTreeIterator newTree,
                       @Nullable FilePath path) throws IOException {
    // The formatter writes bytes into memory, and the diff is turned into text only once it is
    // complete.
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    try (DiffFormatter formatter = new DiffFormatter(output)) {
      formatter.setRepository(repository);
      if (path != null) {
        // The filter limits the output to entries whose path matches the given file path.
        formatter.setPathFilter(PathFilter.create(path.getPath()));
      }
      formatter.format(oldTree, newTree);
    }
    // Decodes the collected bytes as UTF-8, after try-with-resources has closed the formatter.
    return output.toString(StandardCharsets.UTF_8.name());
  }
}
