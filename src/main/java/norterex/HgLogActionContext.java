/*
 * Adapts the Mercurial log window to the action context: it reports the single selected changeset
 * and its phase, and runs operations, commands and providers. Every run goes through start, which
 * counts running jobs, runs the work on the scheduler, shows its result or failure on the UI
 * thread, and reloads the window afterwards. Listeners hear of selection changes, including when a
 * job starts. Accessors for Git history, remotes, refs and repositories throw
 * UnsupportedOperationException, and the repository item and panel are null.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the Mercurial log window hands to its first-commit actions: the changeset selected in it, and a runner of their operations that reads the log again after them. */
final class HgLogActionContext implements ActionContext, ActionContext.Runner, CommandFactoryProvider, RevisionSelection {
  @NotNull
  private final HgLogWindow window;
  @NotNull
  private final LogFilterPanel commits;
  @NotNull
  private final HgServices services;
  @NotNull
  private final List<Listener2> listeners = new ArrayList<Listener2>();
  /**
   * The number of jobs started and not yet finished; getCurrentRevision reads it to tell whether
   * any job is running.
   */
  private final AtomicInteger running = new AtomicInteger();

  HgLogActionContext(@NotNull HgLogWindow window, @NotNull LogFilterPanel commits, @NotNull HgServices services) {
    this.window = window;
    this.commits = commits;
    this.services = services;
  }

  /** Tells the actions that the selected changeset, or what the log knows of it, changed. */
  void selectionChanged() {
    // Iterates over a copy, so a listener that adds another listener while being notified does not
    // disturb the loop.
    for (Listener2 listener : new ArrayList<Listener2>(listeners)) {
      listener.notifyChanged();
    }
  }

  private interface Job {
    @Nullable
    ActionListener run() throws Exception;
  }

  // the job off the UI thread; its result and failure shown in the window, whose log is read again then
  private void start(@Nullable String title, @NotNull Job job) {
    // The job is counted before it is submitted and a notification follows, so the actions see it
    // as running before it has begun.
    running.incrementAndGet();
    GuiTheme.executeLater(this::selectionChanged);
    services.getScheduler().submit(() -> {
      try {
        final ActionListener result = job.run();
        if (result != null) {
          // A non-null result is applied on the UI thread with the window's owner, and a null
          // result means there is nothing to apply.
          GuiTheme.executeLater(() -> result.apply(getOwner()));
        }
      } catch (Exception e) {
        // AppExceptions are reported as thrown. Others are wrapped with the title as a prefix, so
        // title "Push" and message "rejected" give "Push: rejected", and without a title only the
        // message is used.
        ExceptionReporter.report(e instanceof AppException ? (AppException) e : new AppException((title != null ? title + ": " : "") + e.getMessage(), e),
                                 true, getOwner());
      } finally {
        // The count drops and the log is reloaded even when the job fails, but the reload is
        // skipped once the window is disposed.
        running.decrementAndGet();
        GuiTheme.executeLater(() -> {
          if (!window.isDisposed()) {
            window.reload();
          }
        });
      }
    });
  }

  @Override
  public void accept(Operation operation) {
    start(null, () -> operation.execute(FailureHandler.NONE, CancellationChecker.DEFAULT));
  }

  @Override
  public void addListener(OperationBase operation) {
    accept(operation);
  }

  @Override
  public void setFactory(CommandFactory factory) {
    start(null, () -> factory.runCommand(this, FailureHandler.NONE, CancellationChecker.DEFAULT, getOwner()));
  }

  @Override
  public void register(CommandProvider provider, TaskInfo request) {
    // Runs the provider with its output sent to the sink of TaskResult.NONE's output handler and
    // with a file callback that ignores every report. The request's title prefixes any failure
    // message.
    start(request.getTitle(), () -> provider.execute(this, ProjectOperationRunner.sinkOf(TaskResult.NONE.getTask().getOutputHandler()), (file, mode, success) -> { },
                                                     FailureHandler.NONE, CancellationChecker.DEFAULT));
  }

  @Override
  public CommandFactory2 create(Location repository) throws AppException {
    return services.createFactory(repository, 0, getOwner());
  }

  @Override
  public void addListener(@NotNull Listener2 listener) {
    listeners.add(listener);
  }

  @NotNull
  @Override
  public Location getRevision() {
    return window.getRoot();
  }

  @Nullable
  private CommitRow selectedRow() {
    final List selected = commits.getSelectedCommits();
    // Only a single selection counts: none or several give null, and the one element is cast to
    // CommitRow.
    return selected.size() == 1 ? (CommitRow) selected.get(0) : null;
  }

  @Nullable
  @Override
  public CommitInfo4 getSelectedChangeset() {
    final CommitRow row = selectedRow();
    return row != null ? row.getCommitInfo() : null;
  }

  /** The selected changeset while it is a draft (or secret, if asked). */
  @Nullable
  @Override
  public CommitInfo4 getSelectedDraft(boolean includeSecret) {
    final CommitRow row = selectedRow();
    final Phase phase = row != null && row.getDetails() != null ? row.getDetails().getPhase() : null;
    // && binds tighter than ||, so a draft always qualifies and a secret only with includeSecret.
    // A row without details, or any other phase, gives null.
    return phase == Phase.DRAFT || includeSecret && phase == Phase.SECRET ? row.getCommitInfo() : null;
  }

  /** The selected changeset as a revision of its branch; current when the working copy's parent; the window may switch to it while none of its jobs runs. */
  @NotNull
  @Override
  public CurrentRevision getCurrentRevision() {
    final CommitRow row = selectedRow();
    final CommitInfo4 info = row != null ? row.getCommitInfo() : null;
    // The window is asked for the selected changeset's fields by its node hex, and when it has
    // none no revision item is made.
    final String[] fields = info != null ? window.getChangeset(info.getNode().getValue()) : null;
    final RevisionItem item;
    if (fields != null) {
      // With a REVISION field of "12" and a GRAPH_NODE field of "@", the item names revision 12 on
      // the changeset's branch and marks it current. A changeset without a branch gets "default".
      final int revision = Integer.parseInt(fields[HgLogWindow.REVISION]);
      final String branch = info.getBranch() != null ? info.getBranch() : "default";
      item = new RevisionItem(new RevisionEntry(new RefName3(branch), false, revision), fields[HgLogWindow.GRAPH_NODE].equals("@"), false,
                              new CommitInfo3(revision, NodeIds.fromNodeid(Nodeid.fromAscii(info.getNode().getValue())), info.getDate(), info.getMessage(), new RefName3(info.getUser()), branch));
    } else {
      item = null;
    }
    // Read once, when this method is called: the returned object keeps giving this value from
    // isPending even after jobs start or end.
    final boolean idle = running.get() == 0;
    return new CurrentRevision() {
      @NotNull
      @Override
      public Location getLocation() {
        return window.getRoot();
      }

      @Nullable
      @Override
      public RevisionItem getRevisionItem() {
        return item;
      }

      @Override
      public boolean isPending() {
        return idle;
      }
    };
  }

  @Override
  public void register(@NotNull ContentComponent action) {
    throw new UnsupportedOperationException("The actions of the Mercurial log window follow its selected changeset.");
  }

  @NotNull
  @Override
  public OwnerWindow getOwner() {
    return window.getUiContext();
  }

  @NotNull
  @Override
  public Runner getRunner() {
    return this;
  }

  @NotNull
  @Override
  public Callback getCallback() {
    // Reloads the log on the UI thread unless the window is disposed, and gives the window's owner
    // as its flags.
    return new Callback() {
      @Override
      public void invoke() {
        GuiTheme.executeLater(() -> {
          if (!window.isDisposed()) {
            window.reload();
          }
        });
      }

      @NotNull
      @Override
      public OwnerWindow getFlags() {
        return getOwner();
      }
    };
  }

  @Override
  public void showMessage(@NotNull String message) {
    // The dialog takes its title from the window's shell text.
    Dialogs.showMessage(window.getShell().getText(), message, null, false, getOwner());
  }

  @Nullable
  @Override
  public RepositoryItem getRepositoryItem() {
    return null;
  }

  @NotNull
  @Override
  public HistorySelection getHistorySelection() {
    throw new UnsupportedOperationException("The Mercurial log window has no Git commit to select.");
  }

  @Nullable
  @Override
  public RepositoryPanel getRepositoryPanel() {
    return null;
  }

  @NotNull
  @Override
  public RemoteModel getRemoteModel() {
    throw new UnsupportedOperationException("The Mercurial log window has no remotes to select.");
  }

  @NotNull
  @Override
  public RefSelection getRefSelection() {
    throw new UnsupportedOperationException("The Mercurial log window has no Git refs to select.");
  }

  @NotNull
  @Override
  public RepositorySnapshot getSnapshot() {
    throw new UnsupportedOperationException("The Mercurial log window has no Git repositories to check.");
  }

  @NotNull
  @Override
  public Set getRepositories() {
    throw new UnsupportedOperationException("The Mercurial log window has no Git repositories to list.");
  }
}
