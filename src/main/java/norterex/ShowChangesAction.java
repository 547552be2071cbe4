/*
 * Lists in an info dialog the files that the commit of the single selected branch or tag changed
 * against its first parent. It reuses ShowCommitAction.open and resolve to load the Git repository
 * and commit, and ShowDiffAction.diff in its one-line-per-file mode to build the list. Read
 * failures end in an error dialog.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/** Show Changes of the branch list: the files that the commit of the selected branch or tag changed against its first parent. */
final class ShowChangesAction extends ContentComponent {
  private static final String TITLE = "Show Changes";

  @NotNull
  private final RefSelection refs;
  @NotNull
  private final CommitListModel model;

  ShowChangesAction(@NotNull RefSelection refs, @NotNull CommitListModel model) {
    super(TITLE);
    this.refs = refs;
    this.model = model;
    setDescription("Show the files changed by the commit of the selected branch or tag.");
  }

  @Override
  public boolean isEnabled() {
    // Requires exactly one selected ref that resolves to a RefName2; execute repeats the null
    // check rather than relying on this.
    return refs.isSingleSelection() && refs.getSelectedRef(true, true) != null;
  }

  @Override
  protected void execute() {
    final RefName2 ref = refs.getSelectedRef(true, true);
    if (ref == null) {
      return;
    }
    // try-with-resources closes the walk and then the repository, also when reading fails.
    try (Repository db = ShowCommitAction.open(model.getLocation().getFile()); RevWalk walk = new RevWalk(db)) {
      final RevCommit commit = ShowCommitAction.resolve(db, walk, ref);
      // A root commit has no parent, so null makes diff compare against the empty tree and list
      // every file as added (A).
      final RevCommit parent = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
      final String changes = ShowDiffAction.diff(db, parent, commit, false);
      // Commit IDs are shortened to 7 hex digits, and an empty change list becomes a fixed
      // message.
      Dialogs.showInfo(TITLE, "Changes of " + ref.getShortName() + " (" + commit.getId().abbreviate(7).name() + ")",
                       changes.isEmpty() ? "No files changed." : changes, true, model.getOwner());
    }
    catch (IOException e) {
      Dialogs.showError(TITLE, "Could not read the changes of " + ref.getShortName() + ".", e.getMessage(), true, model.getOwner());
    }
  }
}
