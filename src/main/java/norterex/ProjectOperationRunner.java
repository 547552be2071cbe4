/*
 * Runs project-window operations and titled command jobs on a worker obtained from the app
 * settings, and counts how many are still in flight. Each job goes through start, which marks the
 * status panel busy, opens an Output task when the job has a title, and runs the job. It then
 * hands any returned listener back to the UI thread and reports failures. Its finally block closes
 * the task, lowers the count, clears the busy mark and queues a refresh of the window's content.
 * accept and register are the two entry points, and the other interface methods forward to them.
 * openView and create open Git and Mercurial repositories with the window's UI context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** Runs the operations of the project window's first-commit actions off the UI thread, their commands' output in a task of the Output view; results and failures shown in the window, which is refreshed then. Opens the repositories they work on. */
final class ProjectOperationRunner implements ActionContext.Runner, BranchDelegate, Callback, RepositoryRef, CommandFactoryProvider {
    private final AppContext app;
    private final ProjectWindow window;
    private final RepositoryContent content;
    /**
     * Rises when a job is submitted and falls in start's finally block, so it counts jobs queued
     * or running.
     */
    private final java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();

    ProjectOperationRunner(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
        this.app = app;
        this.window = window;
        this.content = content;
    }

    /** Whether an operation of the window runs. */
    boolean isBusy() {
        // With two overlapping jobs the count is 2, and it stays above zero until both have
        // finished.
        return running.get() > 0;
    }

    /**
     * The work of one start call: it returns a listener to apply on the UI thread afterwards, or
     * null when nothing follows.
     */
    private interface Job {
        @Nullable
        ActionListener run(@NotNull OutputSink output) throws Exception;
    }

    // the job off the UI thread; with a title, its commands' output goes to a task of that name in the Output view
    private void start(@Nullable String title, @NotNull Job job) {
        window.getStatusPanel().setBusy(true);
        // Raised on the calling thread before submission, so isBusy already holds while the job
        // waits in the worker's queue.
        running.incrementAndGet();
        app.getSettings().submit(() -> {
            // Without a title TaskResult.NONE is used, so the handler and finish calls below need
            // no null checks.
            final TaskResult task = title != null ? window.getOutputPanel().createTask(new TaskInfo(title)) : TaskResult.NONE;
            final OutputHandler handler = task.getTask().getOutputHandler();
            boolean success = false;
            try {
                final ActionListener result = job.run(sinkOf(handler));
                // Set only when job.run returns normally; a later failure of the returned listener
                // on the UI thread does not change it.
                success = true;
                if (result != null) {
                    // The listener runs later on the UI thread, so its RuntimeException never
                    // reaches the catch below and is reported on its own there.
                    GuiTheme.executeLater(() -> {
                        try {
                            result.apply(getFlags());
                        } catch (RuntimeException e) {
                            ExceptionReporter.report(new AppException(String.valueOf(e.getMessage()), e), true, getFlags());
                        }
                    });
                }
            } catch (Exception e) {
                // An AppException is reported unchanged; any other exception is wrapped with the
                // title as a prefix, e.g. title "Push" and message "timeout" give "Push: timeout".
                ExceptionReporter.report(e instanceof AppException ? (AppException) e : new AppException((title != null ? title + ": " : "") + e.getMessage(), e),
                                         true, getFlags());
            } finally {
                // Runs whether the job succeeded or threw, so the task is always closed and the
                // count lowered before the refresh is queued.
                task.finish(null, success);
                running.decrementAndGet();
                window.getStatusPanel().setBusy(false);
                invoke();
            }
        });
    }

    /** The output of a job's commands, written to the handler (a task of the Output view). */
    @NotNull
    static OutputSink sinkOf(@NotNull OutputHandler handler) {
        return new OutputSink() {
            @Override
            public OutputHandler getStatus() {
                return handler;
            }

            @Override
            public void appendOutput(@NotNull String data) {
                handler.onStdout(data);
            }

            @Override
            public void appendError(@NotNull String errorOutput) {
                handler.onStderr(errorOutput);
            }
        };
    }

    @NotNull
    @Override
    public OwnerWindow getFlags() {
        return window.getUiContext();
    }

    @Override
    public void invoke() {
        GuiTheme.executeLater(() -> {
            // The job may end after the window closed; a disposed shell skips the refresh.
            if (!window.getShell().isDisposed()) {
                content.refresh();
            }
        });
    }

    @Override
    public void accept(Operation operation) {
        // No title, so these operations get no Output task; they run with no failure handler and
        // the default cancellation check.
        start(null, output -> operation.execute(FailureHandler.NONE, CancellationChecker.DEFAULT));
    }

    @Override
    public void addListener(OperationBase operation) {
        accept(operation);
    }

    @Override
    public void setFactory(CommandFactory factory) {
        // The factory is wrapped with this runner passed as both context arguments and then runs
        // like any other operation.
        accept(new FactoryCommand(factory, this, this));
    }

    @Override
    public void register(CommandProvider provider, TaskInfo request) {
        // The request's title names the Output task, and the per-file command callback ignores
        // every result.
        start(request.getTitle(), output -> provider.execute(this, output, (file, mode, success) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT));
    }

    @Override
    public void execute(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
        register(operation, info);
    }

    @Override
    public void schedule(@NotNull CommandFactory factory) {
        setFactory(factory);
    }

    @NotNull
    @Override
    public RepositoryView openView(@NotNull Location location) {
        // Opened through the app's Git services with the window's UI context.
        return app.getGitServices().getRepositories().open(location, 0, getFlags());
    }

    @Override
    public CommandFactory2 create(Location repository) throws AppException {
        return app.getHgServices().createFactory(repository, 0, getFlags());
    }
}
