package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the log window hands to its first-commit actions: it runs their operations off the UI thread and reloads the log after them, and answers for the refs of the selected commit and the shown graph. */
final class LogActionContext implements FilterContext, BranchDelegate, Callback, RepositoryRef, Applicable, BusyListener, UnpushedChecker, OperationState,
    RemoteSettings, RefSelection, LogGraphHolder, CommitSelectionListener {
  @NotNull
  private final LogFrame frame;
  @NotNull
  private final AppContext2 app;
  private final AtomicInteger running = new AtomicInteger();
  @NotNull
  private final FrameLock lock;
  private int locks;
  @NotNull
  private MergeMode2 mergeMode = MergeMode2.LOCAL;
  @NotNull
  private final OutputPanel output;

  LogActionContext(@NotNull LogFrame frame, @NotNull AppContext2 app, @NotNull OutputPanel output) {
    this.frame = frame;
    this.app = app;
    this.lock = new LockListener(frame);
    this.output = output;
  }

  private interface Job {
    @Nullable
    ActionListener run(@NotNull OutputSink output) throws Exception;
  }

  // the job off the UI thread, with a title its commands' output in a task of the Output view; its result and failure shown in the window, whose log is read again then
  private void start(@Nullable String title, @NotNull Job job) {
    lock(true);
    running.incrementAndGet();
    app.getScheduler().submit(() -> {
      final TaskResult task = title != null ? output.createTask(new TaskInfo(title)) : TaskResult.NONE;
      boolean success = false;
      try {
        final ActionListener result = job.run(ProjectOperationRunner.sinkOf(task.getTask().getOutputHandler()));
        success = true;
        if (result != null) {
          GuiTheme.executeLater(() -> result.apply(getFlags()));
        }
      } catch (Exception e) {
        ExceptionReporter.report(e instanceof AppException ? (AppException) e : new AppException((title != null ? title + ": " : "") + e.getMessage(), e),
                                 true, getFlags());
      } finally {
        task.finish(null, success);
        running.decrementAndGet();
        lock(false);
        invoke();
      }
    });
  }

  // the first job to start locks the window, the last one to end unlocks it
  private void lock(boolean start) {
    GuiTheme.executeLater(() -> {
      if (frame.isDisposed()) {
        return;
      }
      if (start && locks++ == 0) {
        lock.onStart();
      } else if (!start && --locks == 0) {
        lock.onEnd();
      }
    });
  }

  @Override
  public OwnerWindow getContext() {
    return frame.getUiContext();
  }

  @NotNull
  @Override
  public LogActionContext getHistoryModel() {
    return this;
  }

  @NotNull
  @Override
  public Callback getSettings() {
    return this;
  }

  @NotNull
  @Override
  public OwnerWindow getFlags() {
    return frame.getUiContext();
  }

  /** Reads the log again. */
  @Override
  public void invoke() {
    GuiTheme.executeLater(() -> {
      if (!frame.isDisposed()) {
        frame.graphModel.reload();
      }
    });
  }

  @Override
  public void accept(Operation operation) {
    start(null, output -> operation.execute(FailureHandler.NONE, CancellationChecker.DEFAULT));
  }

  @Override
  public void addListener(OperationBase operation) {
    accept(operation);
  }

  @Override
  public void setFactory(CommandFactory factory) {
    accept(new FactoryCommand(factory, this, this));
  }

  @Override
  public void register(CommandProvider provider, TaskInfo request) {
    start(request.getTitle(), output -> provider.execute(this, output, (file, mode, success) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT));
  }

  @NotNull
  @Override
  public RepositoryView openView(@NotNull Location location) {
    return app.getRepositories().open(location, 0, getFlags());
  }

  /** No operation of the window runs. */
  @Override
  public boolean isApplicable() {
    return running.get() == 0;
  }

  @Override
  public void setBusy(boolean busy) {
    GuiTheme.executeLater(() -> {
      if (frame.isDisposed()) {
        return;
      }
      if (busy) {
        frame.busyIndicator.show("Running");
      } else if (running.get() == 0) {
        frame.busyIndicator.hide();
      }
    });
  }

  @Override
  public void setBusyFor(boolean busy, CancellationChecker checker) {
    setBusy(busy);
  }

  /** The log window knows the commits of its graph: the job runs at once. */
  @Override
  public void runWhenKnown(@NotNull String title, @NotNull OwnerWindow owner, @NotNull Runnable job) {
    job.run();
  }

  @NotNull
  @Override
  public MergeMode2 getMergeMode() {
    return mergeMode;
  }

  @Override
  public void setMergeMode(@NotNull MergeMode2 mode) {
    mergeMode = mode;
  }

  // the refs selected in the Branches view while they are the latest selection, else those of the selected commit
  @NotNull
  private List<CommitRef> selectedRefs() {
    final List<CommitRef> refs = new ArrayList<CommitRef>();
    for (RefName2 ref : frame.model.getSelectedBranches()) {
      refs.add(new CommitRef.Named(ref));
    }
    final CommitRow row = refs.isEmpty() ? (CommitRow) frame.commitsPanel.getSelectedCommit() : null;
    if (row != null) {
      for (Object ref : row.getRefs()) {
        refs.add((CommitRef) ref);
      }
    }
    return refs;
  }

  /** The local branch of the selected commit that a check-out would switch to. */
  @Nullable
  @Override
  public RefName2 getCurrentRef() {
    return getSelectedRef(false, true);
  }

  @Nullable
  @Override
  public RefName2 getSelectedRef(boolean includeRemote, boolean includeLocal) {
    for (CommitRef ref : selectedRefs()) {
      if (includeLocal && ref.isLocalBranch() || includeRemote && ref.isRemote()) {
        return ref.getRef();
      }
    }
    return null;
  }

  @Override
  public boolean isRemoteSelected() {
    return getSelectedRef(false, true) == null && getSelectedRef(true, false) != null;
  }

  @Override
  public boolean isSingleSelection() {
    final List<RefName2> branches = frame.model.getSelectedBranches();
    return branches.isEmpty() ? frame.commitsPanel.getSelectedCommits().size() == 1 : branches.size() == 1;
  }

  @NotNull
  @Override
  public LogGraphCache getLogGraph() {
    return frame.logGraph;
  }

  @Override
  public void select(@NotNull NodeSelection selection, @NotNull FailureHandler handler, @NotNull CancellationChecker checker) {
    onCommitSelected(selection);
  }

  /** Selects the row of the commit in the graph. */
  @Override
  public void onCommitSelected(NodeSelection selection) {
    GuiTheme.executeLater(() -> {
      final CommitRow row = frame.isDisposed() ? null : frame.commitsPanel.findCommit(selection.getNode().asString());
      if (row != null) {
        frame.commitsPanel.selectCommit(row);
      }
    });
  }
}
