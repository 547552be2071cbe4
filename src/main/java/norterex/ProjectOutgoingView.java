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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.ShellMenu;

/** The project window's Outgoing view: the commits of each Git root's branch that its tracked branch (else any remote branch) does not hold yet, with the first-commit outgoing menu. */
final class ProjectOutgoingView implements OutgoingController.View {
  private static final int MAX_COMMITS = 200;

  private final List<OutgoingCommit> commits = new ArrayList<OutgoingCommit>();
  @Nullable
  private Table table;
  @Nullable
  private MenuHost menu;

  @NotNull
  Control createControl(@NotNull Composite parent) {
    table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    for (String title : new String[] {"Commit", "Message", "Repository"}) {
      new TableColumn(table, SWT.LEFT).setText(title);
    }
    table.getColumn(0).setWidth(90);
    table.getColumn(1).setWidth(400);
    table.getColumn(2).setWidth(150);
    if (menu != null) {
      table.setMenu(new ShellMenu(table.getShell(), menu).getMenu());
    }
    fill();
    return table;
  }

  /** The context menu of the view (OutgoingPopupMenu) and its Copy Message and Copy ID jobs. */
  void bind(@NotNull MenuHost menu, @NotNull ActionRegistry actions) {
    this.menu = menu;
    if (table != null && !table.isDisposed()) {
      table.setMenu(new ShellMenu(table.getShell(), menu).getMenu());
    }
    actions.register(new CopyAction("Copy Message", true), ActionIds.copyCommitMessage);
    actions.register(new CopyAction("Copy ID", false), ActionIds.copyCommitId);
  }

  /** Lists the commits not pushed yet of these roots: of a Git one its branch's, of a Mercurial one (hg: its executable) the draft changesets of the working copy's ancestry. */
  void show(@NotNull List<File> roots, @NotNull java.util.function.Function<File, HgExecutable> hg) {
    commits.clear();
    for (File root : roots) {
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

  @NotNull
  private static List<OutgoingCommit> readDrafts(@NotNull File hgRoot, @NotNull HgExecutable executable) {
    final List<OutgoingCommit> result = new ArrayList<OutgoingCommit>();
    try {
      for (String[] changeset : HgLogWindow.readLog(executable, hgRoot, FilePath.ROOT, LogScope.DEFAULT, CancellationChecker.NONE)) {
        if (changeset[7].equals("draft") && result.size() < MAX_COMMITS) {
          result.add(new OutgoingCommit(NodeIds.fromNodeid(org.tmatesoft.hg.core.Nodeid.fromAscii(changeset[0])), new FileLocation(hgRoot), String.valueOf(org.json.simple.JSONValue.parse(changeset[8])).split("\n")[0],
                                        !changeset[2].matches("0*")));
        }
      }
    } catch (AppException e) {
      throw new UnexpectedIoException("Could not list the outgoing changesets of " + hgRoot + ": " + e.getMessage(), e);
    }
    return result;
  }

  private void fill() {
    if (table == null || table.isDisposed()) {
      return;
    }
    table.removeAll();
    for (OutgoingCommit commit : commits) {
      final TableItem item = new TableItem(table, SWT.NONE);
      item.setText(new String[] {commit.getId().getValue().substring(0, 7), commit.getMessage(), ((Location) commit.getBranch()).getFile().getName()});
      item.setData(commit);
    }
  }

  @NotNull
  @Override
  public List<OutgoingCommit> getCommits() {
    return new ArrayList<OutgoingCommit>(commits);
  }

  /** The commits selected in the view, the first one selected first. */
  @NotNull
  CommitSelection getSelection() {
    final List<OutgoingCommit> selected = new ArrayList<OutgoingCommit>();
    if (table != null && !table.isDisposed()) {
      for (TableItem item : table.getSelection()) {
        selected.add((OutgoingCommit) item.getData());
      }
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
      if (head == null || repository.getRemoteNames().isEmpty()) {
        return result;
      }
      walk.markStart(walk.parseCommit(head));
      final String branch = repository.getBranch();
      final String upstream = branch != null ? new BranchConfig(repository.getConfig(), branch).getRemoteTrackingBranch() : null;
      final ObjectId upstreamId = upstream != null ? repository.resolve(upstream) : null;
      if (upstreamId != null) {
        walk.markUninteresting(walk.parseCommit(upstreamId));
      } else {
        for (Ref ref : remoteRefs) {
          if (ref.getObjectId() != null && !ref.isSymbolic()) {
            walk.markUninteresting(walk.parseCommit(ref.getObjectId()));
          }
        }
      }
      for (RevCommit commit : walk) {
        if (result.size() == MAX_COMMITS) {
          break;
        }
        result.add(new OutgoingCommit(new CommitId(commit.getId()), location, commit.getShortMessage(), commit.getParentCount() > 1));
      }
    } catch (IOException e) {
      throw new UnexpectedIoException("Could not list the outgoing commits of " + workTree + ": " + e.getMessage(), e);
    }
    return result;
  }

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
      CommitClipboard.copyToClipboard(getSelection(), message, Assertions.notNull(table).getDisplay());
    }
  }
}
