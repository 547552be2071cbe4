/*
 * Base window that shows blame for one repository entry. The constructor stores the entry, the
 * blame result, the contexts and the encoding. initialize then lays the shell out as a column:
 * tool bar, content area and status label. It creates the progress runner over the status line,
 * has the subclass create the view, and wires the menus and tool bar to that view. Subclasses also
 * supply the two per-line actions that createLineActions combines. The nested StatusLine acts as
 * failure handler, progress listener and callback, and pushes message and cursor updates onto the
 * UI thread.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnnotateFrame extends AbstractView implements Panel {
    private final RepositoryEntry2 entry;
    private final ViewContext viewContext;
    private final BlameResult result;
    private final AppContext2 appContext;
    private final String encoding;
    /**
     * Created from this frame during construction. Both getUiContext and getOwnerWindow return it.
     */
    private final OwnerWindow ownerWindow = GuiTheme.getInstance().create(this);
    private final StatusLine status = new StatusLine();
    /**
     * runner and view stay null until initialize runs; createLineActions and apply rely on them.
     */
    private ProgressRunner runner;
    private AnnotateView view;

    protected AnnotateFrame(@NotNull RepositoryEntry2 entry, @NotNull ViewContext viewContext, @NotNull BlameResult result, @NotNull String title,
                            @NotNull AppContext2 appContext, @NotNull String encoding) {
        // Settings come from the app context's index; initialize registers that same index at its
        // end.
        super(appContext.getIndex().getSettings());
        this.entry = entry;
        this.viewContext = viewContext;
        this.result = result;
        this.appContext = appContext;
        this.encoding = encoding;
        setTitle(title);
    }

    @NotNull
    protected abstract AnnotateView createTask(@NotNull HistoryMenus menus, @NotNull AnnotateState state, @NotNull TooltipBuilder tooltipBuilder,
                                               @NotNull DiffConfig diffConfig, @NotNull BlameConfig blameConfig, @NotNull ViewProvider viewProvider,
                                               @NotNull AnnotateToolBar toolBar, @NotNull ProgressRunner runner, @NotNull ViewContext context,
                                               @NotNull ModelConsumer modelConsumer, @NotNull OwnerWindow ownerWindow);

    @NotNull
    protected abstract ContentComponent createRunnable(@NotNull RepositoryEntry2 entry, @NotNull CommitPair diffResult, @NotNull AnnotateState state,
                                                       @NotNull ProgressRunner parentRunner);

    @NotNull
    protected abstract ContentComponent createFinalizer(@NotNull RepositoryEntry2 entry, @NotNull CommitPair diffResult);

    /**
     * Must run before apply or createLineActions. The order inside matters: the status label must
     * exist before the runner that reports to it, and the view must exist before the menus and
     * tool bar are filled from it.
     */
    protected final void initialize() {
        final Shell shell = getShell();
        shell.setLayout(new GridLayout(1, false));
        final HistoryMenus menus = new HistoryMenus();
        final AnnotateToolBar toolBar = new AnnotateToolBar(shell);
        toolBar.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Composite content = new Composite(shell, SWT.NONE);
        content.setLayout(new FillLayout());
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        status.label = new Label(shell, SWT.NONE);
        status.label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The status line is passed in three argument positions, serving each of the roles its
        // class implements.
        runner = new ProgressRunner(status, ProgressHandle.DEFAULT, status, status);

        // The content area is handed over through a provider lambda. The runner is passed twice:
        // once as the runner and once as the model consumer.
        view = createTask(menus, new AnnotateState(entry.getPath()), new TooltipBuilder(), new DiffConfig(encoding, 4), new BlameConfig(),
                          () -> content, toolBar, runner, viewContext, runner, ownerWindow);
        menus.getMenus().createMenuBar(shell, view, new ActionInfo());
        toolBar.fill(view);
        shell.setSize(1000, 700);
        register(appContext.getIndex());
    }

    @NotNull
    final List<ContentComponent> createLineActions(@NotNull CommitPair pair, @NotNull AnnotateState state) {
        final List<ContentComponent> actions = new ArrayList<ContentComponent>();
        actions.add(createRunnable(entry, pair, state, runner));
        actions.add(createFinalizer(entry, pair));
        return actions;
    }

    public void apply() {
        // Shows the window, then puts keyboard focus in the view; this needs initialize to have
        // set view.
        show();
        view.getControl().setFocus();
    }

    @NotNull
    @Override
    public OwnerWindow getUiContext() {
        return ownerWindow;
    }

    @NotNull
    public OwnerWindow getOwnerWindow() {
        return ownerWindow;
    }

    /**
     * getOwner and getLocation both return the entry, not a window; getOwnerWindow returns the
     * window.
     */
    @NotNull
    public RepositoryEntry2 getOwner() {
        return entry;
    }

    @NotNull
    public RepositoryEntry2 getLocation() {
        return entry;
    }

    @NotNull
    public BlameResult getResult() {
        return result;
    }

    /**
     * label must be assigned, as initialize does, before any message or progress callback arrives.
     */
    private static final class StatusLine implements FailureHandler, ProgressListener5, Callback {
        private Label label;

        @Override
        public void setMessage(@Nullable String message) {
            // Runs later on the UI thread and skips a label that has been disposed, so calls can
            // come from background threads or after the window closes. A null message shows as
            // empty text.
            GuiTheme.runLater(() -> {
                if (!label.isDisposed()) {
                    label.setText(message != null ? message : "");
                }
            });
        }

        @Override
        public void setProgress(long workDone, long workTodo) {
        }

        @Override
        public void onStart() {
            // Shows a busy cursor over the whole shell while an operation runs; onEnd restores the
            // default cursor by passing null.
            GuiTheme.runLater(() -> {
                if (!label.isDisposed()) {
                    label.getShell().setCursor(label.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
                }
            });
        }

        @Override
        public void onEnd() {
            GuiTheme.runLater(() -> {
                if (!label.isDisposed()) {
                    label.getShell().setCursor(null);
                }
            });
        }

        /**
         * Invoking the callback clears the status text.
         */
        @Override
        public void invoke() {
            setMessage(null);
        }
    }
}
