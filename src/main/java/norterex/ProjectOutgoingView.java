/*
 * Shows outgoing commits in a multi-select table with commit, message and repository columns. show
 * rebuilds the shared commit list from each root: Git roots through a JGit RevWalk from HEAD,
 * Mercurial roots through their parsed log. fill then copies the list into the table when the
 * table exists. createControl and bind may run in either order, because each installs the menu and
 * drag support once the other has run. Each root contributes at most MAX_COMMITS commits. The copy
 * actions work on the table's current selection.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.ShellMenu;

/** The project window's Outgoing view: the commits of each Git root's branch that its tracked branch (else any remote branch) does not hold yet, with the first-commit outgoing menu. */
final class ProjectOutgoingView implements OutgoingController.View {
  /**
   * Per-root cap: a root with 500 outgoing commits adds only the first 200 it reads.
   */
  private static final int MAX_COMMITS = 200;

  /**
   * Cleared and refilled by each show call; fill and getCommits read it, and it survives until a
   * later createControl when no table exists yet.
   */
  private final List<OutgoingCommit> commits = new ArrayList<OutgoingCommit>();
  @Nullable
  private SelectionSource table;
  @Nullable
  private MenuHost menu;
  @Nullable
  private CommitMoveHandler mover;

  @NotNull
  Control createControl(@NotNull Composite parent) {
    table = new SelectionSource(true, parent);
    table.setMultiSelect(true);
    table.addColumn(new TextColumn<OutgoingCommit>("Commit") {
      @Override
      public String getText(@NotNull OutgoingCommit commit) {
        // Only the first seven characters of the commit id are shown.
        return commit.getId().getValue().substring(0, 7);
      }
    });
    table.addColumn(new TextColumn<OutgoingCommit>("Message") {
      @Override
      public String getText(@NotNull OutgoingCommit commit) {
        return commit.getMessage();
      }
    });
    table.addColumn(new TextColumn<OutgoingCommit>("Repository") {
      @Override
      public String getText(@NotNull OutgoingCommit commit) {
        return commit.getBranch().getFile().getName();
      }
    });
    // Column widths in pixels, in column order: commit, message, repository.
    table.getTable().getColumn(0).setWidth(90);
    table.getTable().getColumn(1).setWidth(400);
    table.getTable().getColumn(2).setWidth(150);
    // Set here only when bind ran first; otherwise bind sets the menu once the table exists.
    if (menu != null) {
      table.setMenu(new ShellMenu(table.getTable().getShell(), menu).getMenu());
    }
    if (mover != null) {
      installMover();
    }
    // Commits loaded by show before the control existed appear as soon as it is created.
    fill();
    return table.getControl();
  }

  /** The context menu of the view (OutgoingPopupMenu), its Copy Message and Copy ID jobs, and the dragging of a commit onto another position (CommitMoveHandler). */
  void bind(@NotNull MenuHost menu, @NotNull ActionRegistry actions, @NotNull OutgoingController controller) {
    this.menu = menu;
    this.mover = new CommitMoveHandler(controller);
    // When the table is missing or disposed, only the fields are stored, and createControl
    // installs the menu and mover from them later.
    if (table != null && !table.getTable().isDisposed()) {
      table.setMenu(new ShellMenu(table.getTable().getShell(), menu).getMenu());
      installMover();
    }
    actions.register(new CopyAction("Copy Message", true), ActionIds.copyCommitMessage);
    actions.register(new CopyAction("Copy ID", false), ActionIds.copyCommitId);
  }

  /** Lists the commits not pushed yet of these roots: of a Git one its branch's, of a Mercurial one (hg: its executable) the draft changesets of the working copy's ancestry. */
  void show(@NotNull List<File> roots, @NotNull java.util.function.Function<File, HgExecutable> hg) {
    commits.clear();
    for (File root : roots) {
      // Git takes precedence: the Mercurial root is looked up only when no Git work tree is found,
      // and a root with neither adds nothing.
      final File workTree = Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
      final File hgRoot = workTree == null ? AppConstants.findHgRoot(root) : null;
      if (workTree != null) {
        commits.addAll(readCommits(workTree));
      } else if (hgRoot != null) {
        commits.addAll(readDrafts(hgRoot, hg.apply(hgRoot)));
      }
    }
    fill();
  }

  private void installMover() {
    DragController.install(Assertions.notNull(table), DND.DROP_MOVE, Assertions.notNull(mover));
    TableDropSupport2.install(table, mover);
  }

  @NotNull
  private static List<OutgoingCommit> readDrafts(@NotNull File hgRoot, @NotNull HgExecutable executable) {
    final List<OutgoingCommit> result = new ArrayList<OutgoingCommit>();
    try {
      // Index 7 of each log row is compared with "draft", index 0 is read as the ASCII node id,
      // and index 8 is parsed as JSON text whose first line becomes the message.
      for (String[] changeset : HgLogWindow.readLog(executable, hgRoot, FilePath.ROOT, LogScope.WORKING_COPY, CancellationChecker.NONE)) {
        // After the cap the remaining rows are still read but not added.
        if (changeset[7].equals("draft") && result.size() < MAX_COMMITS) {
          // The last argument is false here, where readCommits passes whether the commit has at
          // most one parent.
          result.add(new OutgoingCommit(NodeIds.fromNodeid(org.tmatesoft.hg.core.Nodeid.fromAscii(changeset[0])), new FileLocation(hgRoot), String.valueOf(org.json.simple.JSONValue.parse(changeset[8])).split("\n")[0], false));
        }
      }
    } catch (AppException e) {
      // Turned into the unchecked UnexpectedIoException with the root's path, so a failure stops
      // show for all roots.
      throw new UnexpectedIoException("Could not list the outgoing changesets of " + hgRoot + ": " + e.getMessage(), e);
    }
    return result;
  }

  private void fill() {
    // Without a live table nothing is shown, but the commit list is kept for the next
    // createControl.
    if (table == null || table.getTable().isDisposed()) {
      return;
    }
    table.setItems(commits);
  }

  @NotNull
  @Override
  public List<OutgoingCommit> getCommits() {
    // A copy, so callers cannot change the view's own list.
    return new ArrayList<OutgoingCommit>(commits);
  }

  /** The commits selected in the view, the first one selected first. */
  @NotNull
  CommitSelection getSelection() {
    // Stays empty when the table is missing or disposed, which leaves the copy actions disabled.
    final List<OutgoingCommit> selected = new ArrayList<OutgoingCommit>();
    if (table != null && !table.getTable().isDisposed()) {
      selected.addAll(table.getSelectedItems());
    }
    return new CommitSelection(selected);
  }

  // the commits of HEAD's branch that its tracked branch, else every remote branch, does not hold; none without a remote
  @NotNull
  private static List<OutgoingCommit> readCommits(@NotNull File workTree) {
    final List<OutgoingCommit> result = new ArrayList<OutgoingCommit>();
    final Location location = new FileLocation(workTree);
    try (Repository repository = new FileRepositoryBuilder().setWorkTree(workTree).readEnvironment().findGitDir(workTree).build();
         RevWalk walk = new RevWalk(repository)) {
      final ObjectId head = repository.resolve(Constants.HEAD);
      final List<Ref> remoteRefs = repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES);
      // An unborn HEAD or a repository without remotes gives no outgoing commits.
      if (head == null || repository.getRemoteNames().isEmpty()) {
        return result;
      }
      walk.markStart(walk.parseCommit(head));
      final String branch = repository.getBranch();
      // The tracking branch comes from branch config: e.g. branch main with remote origin and
      // merge refs/heads/main gives refs/remotes/origin/main.
      final String upstream = branch != null ? new BranchConfig(repository.getConfig(), branch).getRemoteTrackingBranch() : null;
      final ObjectId upstreamId = upstream != null ? repository.resolve(upstream) : null;
      // With a resolvable upstream, only it bounds the walk; otherwise a commit reachable from any
      // remote branch is excluded.
      if (upstreamId != null) {
        walk.markUninteresting(walk.parseCommit(upstreamId));
      } else {
        for (Ref ref : remoteRefs) {
          // Symbolic refs such as refs/remotes/origin/HEAD and refs without an id are skipped.
          if (ref.getObjectId() != null && !ref.isSymbolic()) {
            walk.markUninteresting(walk.parseCommit(ref.getObjectId()));
          }
        }
      }
      for (RevCommit commit : walk) {
        if (result.size() == MAX_COMMITS) {
          break;
        }
        // The last argument is true for ordinary commits with at most one parent and false for
        // merges.
        result.add(new OutgoingCommit(new CommitId(commit.getId()), location, commit.getShortMessage(), commit.getParentCount() <= 1));
      }
    } catch (IOException e) {
      throw new UnexpectedIoException("Could not list the outgoing commits of " + workTree + ": " + e.getMessage(), e);
    }
    return result;
  }

  /**
   * One class serves both menu entries; the message flag chooses between copying the message
   * (true) and the id (false).
   */
  private final class CopyAction extends ContentComponent {
    private final boolean message;

    CopyAction(@NotNull String text, boolean message) {
      super(text);
      this.message = message;
    }

    @Override
    public boolean isEnabled() {
      return CommitClipboard.hasCommit(getSelection());
    }

    @Override
    protected void execute() {
      CommitClipboard.copyToClipboard(getSelection(), message, Assertions.notNull(table).getTable().getDisplay());
    }
  }
}
