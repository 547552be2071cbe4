/*
 * Runs the log's diff and reset commands by handing operations to the BranchDelegate. The three
 * show commands share showChanges, which calls computeDiff inside the operation and returns a
 * listener that opens ChangesView with the finished text; a null commit selects the working tree
 * against HEAD. The reset commands use only the first selected commit or branch, ask for
 * confirmation, then open a Repository4, do a mixed reset and close the database again. callback
 * wraps the owner window for each operation.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The working tree commands of the log: the changes of a commit or stash, resetting the branch to a commit, the working tree's changes. */
final class TreeOperations {
  private TreeOperations() {
  }

  /**
   * The title carries the abbreviated id; the diff is the commit against its first parent, as
   * computeDiff does it.
   */
  static void diffCommit(@NotNull ObjectId2 commit, @NotNull RepositoryInfo repository, @NotNull DiffView view, @NotNull BranchDelegate model,
                         @NotNull OwnerWindow owner) {
    showChanges(repository, commit, "Changes of " + ObjectIds.abbreviate(commit), model, owner);
  }

  static void diffRef(@NotNull ObjectId2 stash, @NotNull RepositoryInfo repository, @NotNull DiffView view, @NotNull BranchDelegate model,
                      @NotNull OwnerWindow owner) {
    showChanges(repository, stash, "Changes of stash " + ObjectIds.abbreviate(stash), model, owner);
  }

  /**
   * Passes a null commit, which makes computeDiff compare the working tree with HEAD; the title
   * uses the repository directory's name.
   */
  static void showTree(@NotNull RepositoryInfo repository, @NotNull DiffView view, @NotNull com.miratra.richtext.gui.DialogFactory panel,
                       @NotNull BranchDelegate model, @NotNull OwnerWindow owner) {
    showChanges(repository, null, "Working tree changes of " + repository.getFile().getName(), model, owner);
  }

  /**
   * Only the first id of the list is used; an empty list returns at once, so no dialog appears.
   */
  static void resetCommits(@NotNull List<ObjectId2> commits, @NotNull RepositoryInfo repository, @NotNull BranchDelegate model, @NotNull OwnerWindow owner) {
    if (commits.isEmpty()) {
      return;
    }
    final ObjectId2 commit = commits.get(0);
    // The commit's value goes through RefName2.fromName, so commits and branches reach reset the
    // same way.
    reset(repository, RefName2.fromName(commit.getValue()), ObjectIds.abbreviate(commit), model, owner);
  }

  static void resetTo(@NotNull List<BranchHandle> branches, @NotNull RepositoryInfo repository, @NotNull BranchDelegate model, @NotNull OwnerWindow owner) {
    if (branches.isEmpty()) {
      return;
    }
    final String name = branches.get(0).getName();
    // Names already under refs/ (Constants.R_REFS) go through fromName; others go through
    // fromBranch. Example: "refs/tags/v1" takes fromName, "main" takes fromBranch.
    reset(repository, name.startsWith(Constants.R_REFS) ? RefName2.fromName(name) : RefName2.fromBranch(name), name, model, owner);
  }

  private static void reset(@NotNull RepositoryInfo repository, @NotNull RefName2 target, @NotNull String label, @NotNull BranchDelegate model,
                            @NotNull OwnerWindow owner) {
    final String title = Strings2.translate("Reset");
    // When the user declines, nothing is handed to the model.
    if (!Dialogs.confirm(title, "Reset the current branch of " + repository.getFile().getName() + " to " + label + "?",
                         "The index is reset too; the files of the working tree stay as they are.", title, true, owner)) {
      return;
    }
    model.accept(new OperationBase(callback(owner)) {
      @Override
      protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow ownerWindow) throws AppException {
        final Repository4 database;
        try {
          // A new Repository4 is opened for each reset; an IOException while opening becomes an
          // AppException naming the path.
          database = new Repository4(repository.getFile(), new FileSessionFactory(null), repository.getFile());
        } catch (IOException e) {
          throw new AppException("Could not open " + repository.getFile() + ": " + e.getMessage(), e);
        }
        try {
          // Mixed mode moves the branch and the index to target while working-tree files stay, as
          // the confirmation text says; failures go to the operation's failureHandler.
          new RepositoryView(repository, database).getResetter().resetTo(false, OutputHandler.QUIET, target, ResetMode.mixed, failureHandler);
        } finally {
          // In finally, so the database is closed even when resetTo throws.
          database.close();
        }
        // No follow-up listener: nothing is shown after a reset.
        return null;
      }
    });
  }

  private static void showChanges(@NotNull RepositoryInfo repository, @Nullable ObjectId2 commit, @NotNull String title, @NotNull BranchDelegate model,
                                  @NotNull OwnerWindow owner) {
    model.accept(new OperationBase(callback(owner)) {
      @Override
      protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow ownerWindow) throws AppException {
        // The diff is computed in doExecute; the returned listener only shows the finished text
        // under the title captured before.
        final String diff = computeDiff(repository, commit);
        return window -> ChangesView.showDiff(title, diff);
      }
    });
  }

  /** The unified diff of commit against its first parent, or of the working tree against HEAD when commit is null. */
  @NotNull
  private static String computeDiff(@NotNull RepositoryInfo repository, @Nullable ObjectId2 commit) throws AppException {
    // Both the repository and the walk are closed by try-with-resources, on failure too;
    // FS.DETECTED lets JGit detect the file-system behaviour.
    try (Repository git = Repository4.open(repository.getFile(), null, FS.DETECTED); RevWalk walk = new RevWalk(git)) {
      final ByteArrayOutputStream output = new ByteArrayOutputStream();
      // The formatter writes into output and is closed before output is turned into text.
      try (DiffFormatter formatter = new DiffFormatter(output)) {
        // The formatter needs the repository to read blobs before format is called.
        formatter.setRepository(git);
        if (commit != null) {
          final RevCommit revision = walk.parseCommit(CommitIds.toObjectId(commit));
          // A root commit has no parent; a null old tree makes every file of the commit show as
          // added.
          final RevCommit parent = revision.getParentCount() > 0 ? walk.parseCommit(revision.getParent(0)) : null;
          // Only the first parent is compared, so a merge commit shows its changes against that
          // parent alone.
          formatter.format(parent != null ? parent.getTree() : null, revision.getTree());
        } else {
          // HEAD resolves to null in a repository without commits; then the empty tree is the old
          // side and every working-tree file shows as added.
          final org.eclipse.jgit.lib.ObjectId head = git.resolve(Constants.HEAD);
          final AbstractTreeIterator headTree;
          if (head != null) {
            final CanonicalTreeParser parser = new CanonicalTreeParser();
            parser.reset(walk.getObjectReader(), walk.parseCommit(head).getTree());
            headTree = parser;
          } else {
            headTree = new EmptyTreeIterator();
          }
          // FileTreeIterator reads the files on disk, so the diff compares HEAD with the working
          // tree rather than with the index.
          formatter.format(headTree, new FileTreeIterator(git));
        }
      }
      // The bytes are decoded as UTF-8.
      return output.toString(StandardCharsets.UTF_8.name());
    } catch (IOException e) {
      // IOExceptions from opening, parsing or formatting become an AppException naming the
      // repository path.
      throw new AppException("Could not compute the changes in " + repository.getFile() + ": " + e.getMessage(), e);
    }
  }

  /**
   * Adapter that gives the operation its owner window through getFlags; invoke does nothing.
   */
  @NotNull
  private static Callback callback(@NotNull OwnerWindow owner) {
    return new Callback() {
      @Override
      public void invoke() {
      }

      @NotNull
      @Override
      public OwnerWindow getFlags() {
        return owner;
      }
    };
  }
}
