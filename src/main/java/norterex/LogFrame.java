package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LogCommand;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public class LogFrame extends AbstractView {
    static final Logger2 LOGGER = LoggerFactory.getLogger("norterex.log");

    @NotNull
    private final Location root;
    @NotNull
    private final FilePath relativePath;
    @NotNull
    private final RefPair range;
    @NotNull
    private final OwnerWindow uiContext;
    @NotNull
    private final Table table;
    @NotNull
    final OwnerWindow workingTree;
    @NotNull
    private final ActionRegistry actions = new ActionRegistry();
    @NotNull
    final ToolBar toolBar;
    @NotNull
    final LogToolbarManager toolbarManager;
    @NotNull
    final LogMainPanel mainPanel;
    @NotNull
    final LogBusyIndicator busyIndicator;
    @NotNull
    final LogActionUpdater actionUpdater;
    @NotNull
    final LogGraphModel graphModel;
    @Nullable
    BranchPanel branchesPanel;
    @Nullable
    SelectionSource commentsPanel;
    @Nullable
    SelectionSource changesView;

    public LogFrame(@NotNull Display display, @NotNull RepositoryEntry2 location, @NotNull RefPair range) {
        super(display);
        this.root = location.getLocation();
        this.relativePath = location.getPath();
        this.range = range;
        this.uiContext = GuiTheme.getInstance().create(this);
        this.workingTree = uiContext;

        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        getShell().setLayout(layout);
        getShell().setSize(900, 600);
        toolBar = new ToolBar(getShell(), SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final ToolbarBuilder toolbar = new ToolbarBuilder();
        toolbar.add(GraphActions.refresh);
        toolbarManager = new LogToolbarManager(toolBar, toolbar, actions);
        table = new Table(getShell(), SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        for (String title : new String[] {"Commit", "Message", "Author", "Date"}) {
            new TableColumn(table, SWT.LEFT).setText(title);
        }
        mainPanel = new LogMainPanel(table, root);
        busyIndicator = new LogBusyIndicator(table);
        actionUpdater = new LogActionUpdater(mainPanel, toolbarManager);
        graphModel = new LogGraphModel(this::reload);
        actions.create(GraphActions.refresh, "Refresh", "Read the log again.");
        actions.register(new ContentComponent("Refresh") {
            @Override
            protected void execute() {
                graphModel.reload();
            }
        }, GraphActions.refresh);
        rebuildToolbar();
        WorkspaceMenus.install(getShell(), table);
        setTitle((relativePath.isRoot() ? root.getFile().getName() : location.getName()) + " - Log");
    }

    @NotNull
    public Location getRoot() {
        return root;
    }

    @NotNull
    public FilePath getRelativePath() {
        return relativePath;
    }

    @NotNull
    @Override
    public OwnerWindow getUiContext() {
        return uiContext;
    }

    void rebuildToolbar() {
        toolbarManager.rebuild();
    }

    static void access$1900(@NotNull LogFrame frame, @Nullable SelectionModel refSelection, boolean force) {
        frame.applyRefSelection(refSelection, force);
    }

    private void applyRefSelection(@Nullable SelectionModel refSelection, boolean force) {
        graphModel.setRefSelection(refSelection);
        if (force) {
            graphModel.reload();
        } else {
            GuiTheme.asyncExec(() -> {
                if (!isDisposed()) {
                    graphModel.reload();
                }
            });
        }
    }

    private void reload() {
        try {
            load();
        } catch (AppException e) {
            ErrorDialogs.show(e, true, uiContext);
        }
        actionUpdater.update();
    }

    void load() throws AppException {
        GuiTheme.checkUiThread();
        table.removeAll();
        final File workTree = root.getFile();
        try (Repository jgit = Repository4.open(workTree, null, FS.DETECTED)) {
            final LogCommand log = Git.wrap(jgit).log();
            final ObjectId start = resolve(jgit, range.getFirst());
            final ObjectId selected = resolve(jgit, range.getSecond());
            log.add(start != null ? start : jgit.resolve(Constants.HEAD));
            if (!relativePath.getPath().isEmpty()) {
                log.addPath(relativePath.getPath());
            }
            final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            for (RevCommit commit : log.call()) {
                final TableItem item = new TableItem(table, SWT.NONE);
                item.setText(new String[] {commit.abbreviate(8).name(), commit.getShortMessage(), commit.getAuthorIdent().getName(),
                    format.format(new Date(commit.getCommitTime() * 1000L))});
                item.setData(new String[] {commit.name(), commit.getFullMessage()});
                if (commit.equals(selected)) {
                    table.setSelection(item);
                }
            }
        } catch (Exception e) {
            throw new AppException("Could not read the log of " + root.resolve(relativePath) + ": " + e.getMessage(), e);
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    private static ObjectId resolve(@NotNull Repository repository, IdProvider id) throws IOException {
        return id != null ? repository.resolve(id.getId() + "^{commit}") : null;
    }
}
