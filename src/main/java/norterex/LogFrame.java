/*
 * Builds an SWT shell showing the log of a repository root or of one path in it. A toolbar sits
 * above a body where a TreeLayoutPanel arranges the commit graph with its filter header, the
 * commit details, the files panel and a changes view. Selecting a commit row fills the details and
 * loads the files panel with the range from the commit's first parent; selecting a file shows its
 * changes. load runs on the UI thread: it reads the log through a LogRequest into the
 * LogGraphCache, picks root ids through the RefGraphBuilder, lays out the rows and reselects the
 * range's second commit. Refresh and the checkbox actions go through graphModel, which calls
 * reload.
 */
package norterex;

import java.text.DateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** The log window of a repository or file: the commit graph, the details and the files of the selected commit. */
public class LogFrame extends AbstractView implements DisplaySettings, DateFormatProvider, HasLocation, com.miratra.richtext.gui.Panel {
    static final Logger2 LOGGER = LoggerFactory.getLogger("norterex.log");

    @NotNull
    private final Location root;
    @NotNull
    private final FilePath relativePath;
    @NotNull
    private final RefPair range;
    @NotNull
    private final AppContext2 context;
    @NotNull
    private final OwnerWindow uiContext;
    /**
     * The same object as uiContext, assigned in the constructor; it is package-visible where
     * uiContext is private.
     */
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
    /** The refs whose commits the graph shows, as the Branches view checks them. */
    @NotNull
    final RootSelectorSettings rootSelection;
    @NotNull
    final RefGraphBuilder refGraph;
    @NotNull
    final CommitsPanel commitsPanel;
    @NotNull
    final CommitDetailsPanel detailsPanel;
    @NotNull
    final LogFilesPanel filesPanel;
    /** The changes of the file selected in the files panel between the commits it is compared in. */
    @NotNull
    final LogChangesView fileChanges;
    /** Lays out the graph, the details and the files in the Main or Review layout; the Window menu shows or hides them. */
    @NotNull
    final TreeLayoutPanel layoutPanel;
    @NotNull
    final LogCommitModel model;
    /**
     * Turns the root ids and the loaded graph into the commit table rows in load.
     */
    @NotNull
    private final GraphLayouter layouter = new GraphLayouter(new GraphModelFactory(), new LayoutSettings());
    /**
     * Short and long date-time formats in the default locale; formatShort and formatLong and the
     * returned DateFormatter all format through these two instances.
     */
    @NotNull
    private final DateFormats dateFormats = new DateFormats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
                                                            DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG));
    @NotNull
    final LogGraphCache logGraph;
    @NotNull
    private final PreferenceStore settings;
    /**
     * Null until the first load has finished; getLocation falls back to root meanwhile.
     */
    @Nullable
    private RepositoryInfo repository;
    /**
     * Null until the first load creates it; the handler consults it only once it is set.
     */
    @Nullable
    RepositoryActions repositoryActions;
    /** The window's own actions, then those of its repository actions. */
    @NotNull
    private final ActionHandler handler = new ActionHandler() {
        @Nullable
        @Override
        public ContentComponent getAction(@NotNull ActionId id) {
            final ContentComponent action = actions.getAction(id);
            // The window's registry wins. Only when it has nothing for the id, and repository
            // actions exist, is their kind asked. Before the first load, unknown ids therefore
            // give null.
            return action != null || repositoryActions == null ? action : repositoryActions.getKind().getAction(id);
        }

        @Nullable
        @Override
        public ActionItem getItem(@NotNull ActionId id) {
            final ActionItem item = actions.getItem(id);
            return item != null || repositoryActions == null ? item : repositoryActions.getKind().getItem(id);
        }
    };
    @Nullable
    BranchPanel branchesPanel;
    @Nullable
    SelectionSource commentsPanel;
    @Nullable
    SelectionSource changesView;
    /** Reads the refs of the Branches view again, after each load. */
    @Nullable
    Runnable refsReader;

    /**
     * The callbacks built here read rootSelection, logGraph and repositoryActions only when
     * called, so those fields may be assigned later in the constructor. Nothing may invoke the
     * callbacks before those assignments, or they would see null.
     */
    public LogFrame(@NotNull Display display, @NotNull AppContext2 context, @NotNull RepositoryEntry2 location, @NotNull RefPair range) {
        super(display);
        this.root = location.getLocation();
        this.relativePath = location.getPath();
        this.range = range;
        this.context = context;
        this.uiContext = GuiTheme.getInstance().create(this);
        this.workingTree = uiContext;

        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        getShell().setLayout(layout);
        // Initial shell size in pixels, before the user resizes it.
        getShell().setSize(1000, 700);
        toolBar = new ToolBar(getShell(), SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // GridData.exclude removes the hidden toolbar from the grid, so the body takes its space;
        // it only takes effect when the shell lays out again.
        toolBar.addListener(SWT.Hide, event -> ((GridData) toolBar.getLayoutData()).exclude = true);
        toolBar.addListener(SWT.Show, event -> ((GridData) toolBar.getLayoutData()).exclude = false);
        toolbarManager = new LogToolbarManager(toolBar, context.getToolbarBuilder(), handler);
        final PathChangeListener settingsListener = new SettingsChangeListener(this);
        context.getSettingsNotifier().addListener("settings.accelerators", settingsListener);
        context.getSettingsNotifier().addListener("settings.log.toolbar.git", settingsListener);
        // Unregisters the listener on dispose so the notifier no longer reaches this disposed
        // frame.
        getShell().addListener(SWT.Dispose, event -> context.getSettingsNotifier().removeListener(settingsListener));

        final Composite body = new Composite(getShell(), SWT.NONE);
        body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        body.setLayout(new FillLayout());
        layoutPanel = new TreeLayoutPanel(body, new com.miratra.richtext.gui.LayoutSettings());
        // Per-repository properties file inside the root's .git directory, shared by the commits
        // panel, the files panel and the repository actions.
        settings = new PreferenceStore(new java.io.File(root.getFile(), ".git/norterex-log.properties"));
        // An empty comment source, so the panels built with it have no comments to show.
        final CommentSource comments = new EmptyCommentSource();
        final Composite graph = new Composite(body, SWT.NONE);
        // Reuses the shell's GridLayout object, so a later change to its fields changes both
        // layouts.
        graph.setLayout(layout);
        final Composite filter = new Composite(graph, SWT.NONE);
        filter.setLayout(new FillLayout());
        filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        commitsPanel = new CommitsPanel(new FilterSettings(), this, settings, "", false, false, comments, this);
        // The selection and other callbacks are no-ops; the window follows the selection through
        // addTableListener instead.
        commitsPanel.createControl(() -> { }, selection -> { }, graph).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        commitsPanel.getHeader().createControl(filter);
        actions.register(new FilterToggleAction(false, LogViewHost.FILTER, new LogViewHost(uiContext, filter), context.getScheduler()), ActionIds.filter);
        detailsPanel = new CommitDetailsPanel((message, image) -> { }, context.getScheduler(), this, uiContext);
        // The details panel follows the commits panel's selection.
        detailsPanel.setCommitSelection(commitsPanel);
        filesPanel = new LogFilesPanel(root, new FileSessionFactory(root.getFile()), new PanelGuard(this, uiContext), context.getScheduler(),
                                       new com.miratra.richtext.gui.TableState("log.files"), settings, comments);
        layoutPanel.addView("graph", graph);
        layoutPanel.addView("details", detailsPanel.createScrollPane(body));
        layoutPanel.addView("files", filesPanel.createTab(tab -> { }).create(body));
        fileChanges = new LogChangesView(repository -> context.getRepositories().open(repository, 0, uiContext), context.getScheduler());
        layoutPanel.addView("changes", fileChanges.createControl(body));
        // The files table is built only after the four views are added, and the layout panel lays
        // them out after that.
        filesPanel.getTable().build();
        layoutPanel.layout();
        commitsPanel.addTableListener(this::showSelectedCommit);

        mainPanel = new LogMainPanel(commitsPanel.view.getTable(), root);
        busyIndicator = new LogBusyIndicator(commitsPanel.view.getTable());
        actionUpdater = new LogActionUpdater(mainPanel, toolbarManager);
        // Every graphModel reload, from Refresh, the toggles or ref selection changes, ends in
        // this window's reload.
        graphModel = new LogGraphModel(this::reload);
        // The ref options include tracked refs exactly when rootSelection is checked;
        // rootSelection is assigned in the next statement, before anything is loaded.
        refGraph = new RefGraphBuilder(context.getSettingsStore().getRootSettings(root).getLogView(), new RefOptionsProvider() {
            @Override
            public boolean isIncludeTracked() {
                return rootSelection.isChecked();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }, false);
        rootSelection = new RootSelectorSettings(refGraph, true) {
            @Override
            protected void onStateChanged(Set<ViewFilter> visibleSelection, SelectionState state) {
                // Any change to the checked refs posts a reload through a ReloadListener.
                new ReloadListener(LogFrame.this).notifyChanged();
            }

            @Nullable
            @Override
            protected NodeCounter currentModel() {
                // Null before the first load, since there are no counts to give yet.
                return logGraph.isLoaded() ? logGraph.getCounter() : null;
            }

            @Override
            protected ViewFilter toSelectionKey(BranchRef branch) {
                // Expects every BranchRef passed here to be a CommitNode2; any other kind throws
                // ClassCastException.
                return new RefItem(((CommitNode2)branch).getRef());
            }

            @Override
            protected ViewFilter toSelectionKey(RemoteItem item) {
                return new RemoteKey(new RemoteName(item.getName()));
            }
        };
        graphModel.setRefSelection(rootSelection);
        // The action id is created first and then the component is registered under it.
        actions.create(GraphActions.refresh, "Refresh", "Read the log again.");
        actions.register(new ContentComponent("Refresh") {
            @Override
            protected void execute() {
                graphModel.reload();
            }
        }, GraphActions.refresh);
        actions.register(new ContentComponent("Include Tracked Remote Branches") {
            {
                setCheckable(true);
            }

            @Override
            public boolean isChecked() {
                return rootSelection.isChecked();
            }

            @Override
            protected void execute() {
                // Flips the flag first and then reloads, so the new graph uses the new setting.
                rootSelection.setIncludeRemotes(!rootSelection.isChecked());
                graphModel.reload();
            }
        }, GraphActions.includeRemoteBranches);
        // The root's log settings must be a LogSettings; the cast throws otherwise.
        final LogSettings logSettings = (LogSettings) context.getSettingsStore().getRootSettings(root).getLogSettings();
        actions.register(new ContentComponent("Group Commits By Branch") {
            {
                setCheckable(true);
            }

            @Override
            public boolean isChecked() {
                return logSettings.isGroupByBranch();
            }

            @Override
            protected void execute() {
                logSettings.setGroupByBranch(!logSettings.isGroupByBranch());
                graphModel.reload();
            }
        }, GraphActions.groupByBranch);
        // This first toolbar holds only the window's own actions; load rebuilds it once repository
        // actions exist.
        rebuildToolbar();
        model = new LogCommitModel(commitsPanel, filesPanel.getTable(), uiContext, this);
        filesPanel.getTable().addSelectionListener(model::selectionChanged);
        // On each file selection the changes view shows the model's sole file node under root.
        filesPanel.getTable().addSelectionListener(() -> fileChanges.show(root, model.getSoleFileNode()));
        // Uses ROOT when the window shows the whole repository; otherwise a filter holding just
        // relativePath restricts the log to that path.
        final RefFilter scope = relativePath.isRoot() ? RefFilter.ROOT : new RefFilter(null, java.util.Collections.singletonList(relativePath));
        logGraph = new LogGraphCache(new BlameTarget() {
            @NotNull
            @Override
            public Location getLocation() {
                return root;
            }

            @NotNull
            @Override
            public RefFilter getPath() {
                return scope;
            }
        }, null, null, false);
        // For example, a window on the repository root shows the directory name followed by " -
        // Log"; a path window shows the location's name instead.
        setTitle((relativePath.isRoot() ? root.getFile().getName() : location.getName()) + " - Log");
    }

    @NotNull
    public Location getRoot() {
        return root;
    }

    /** The repository as the last load read it (its refs, HEAD and remotes), the repository's location before. */
    @Override
    public Location getLocation() {
        return repository != null ? repository : root;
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

    @NotNull
    @Override
    public DateFormats getDateFormats() {
        return dateFormats;
    }

    @NotNull
    @Override
    public DateFormatter getDateFormatter() {
        // A new formatter on each call. The first overload ignores the time reference and uses
        // both window formats; the second defers to the given provider's short format.
        return new DateFormatter() {
            @NotNull
            @Override
            public String format(@NotNull Date date, @NotNull TimeReference reference) {
                return DateFormats.format(date, dateFormats);
            }

            @NotNull
            @Override
            public String format(@NotNull Date date, @NotNull DateFormatProvider formats) {
                return formats.formatShort(date);
            }
        };
    }

    @Override
    public String formatShort(Date date) {
        return dateFormats.getShortFormat().format(date);
    }

    @Override
    public String formatLong(Date date) {
        return dateFormats.getLongFormat().format(date);
    }

    @NotNull
    @Override
    public Clock getTimeSource() {
        return Clock.systemDefaultZone();
    }

    /** Shows the selected commit in the details and its changes against its first parent (in the repository, not the shown graph) in the files panel. */
    private void showSelectedCommit() {
        // Null when no row is selected.
        final CommitRow row = (CommitRow)commitsPanel.getSelectedCommit();
        detailsPanel.setSelection(row, false);
        model.selectionChanged();
        toolbarManager.refresh();
        // Rows with no commit id, and an empty selection, clear the files panel instead.
        if (row != null && row.getCommitId() != null) {
            final List<Commit> parents = row.getNode().getEntry().getParentIds();
            // Only the first parent is compared: a merge with parents A and B lists changes from
            // A. A root commit has no parents, so null is passed as the base.
            final ObjectId2 parent = parents.isEmpty() ? null : parents.get(0);
            // FilePath.ROOT lists every changed file of the commit, even in a window opened on a
            // single path.
            filesPanel.setSelection(new CommitRange(java.util.Collections.emptyList(), parent, row.getCommitId()), FilePath.ROOT);
        } else {
            filesPanel.clear();
        }
    }

    void rebuildToolbar() {
        toolbarManager.rebuild();
    }

    /**
     * Package-visible static entry that only forwards to applyRefSelection.
     */
    static void access$1900(@NotNull LogFrame frame, @Nullable SelectionModel refSelection, boolean force) {
        frame.applyRefSelection(refSelection, force);
    }

    /**
     * With force the graph reloads at once. Otherwise the reload is queued on the UI thread and
     * skipped if the shell was disposed in between.
     */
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

    /**
     * Load errors are shown in a dialog instead of being thrown, and the actions are updated
     * whether or not the load succeeded.
     */
    private void reload() {
        try {
            load();
        } catch (AppException e) {
            ErrorDialogs.show(e, true, uiContext);
        }
        actionUpdater.update();
    }

    /** Loads the commit graph with the log of the repository (restricted to the file of the window) and shows its rows. */
    void load() throws AppException {
        // The log is read and shown on the UI thread; calls from elsewhere fail this check.
        GuiTheme.checkUiThread();
        final LogOptions options = context.getSettingsStore().getRootSettings(root).getLogSettings();
        final Set roots;
        // Try-with-resources closes the request once the graph is read and the tracking refs come
        // from its repository configuration.
        try (LogRequest request = context.getLogService().createLogRequest(root, 0, uiContext)) {
            // Starts from the tips of all refs and HEAD, with no extra commits from the second
            // provider.
            logGraph.loadGraph(state -> tips(state), state -> java.util.Collections.emptyList(), request, false, options, CancellationChecker.NONE);
            refGraph.initialize(logGraph.getCounter());
            // The ref graph is initialized with the loaded counts before it picks the selected
            // ids, which then become the graph's roots.
            roots = refGraph.getSelectedIds(logGraph.getCounter());
            logGraph.remapRoots(roots);
            // The callback accepts every node, so the whole log is read in this one load.
            logGraph.resumeLog(request, new LogCallback() {
                @Override
                public void onEntry() {
                }

                @Override
                public boolean onNodeAdded(@NotNull GraphNode node) {
                    return true;
                }
            }, CancellationChecker.NONE);
            commitsPanel.setRefs(trackingInfo(request.getRepoHandle().getJGitRepository().getConfig()));
        }
        // The counter is expected to be a LogState; its repository replaces root in getLocation.
        final LogState state = (LogState)logGraph.getCounter();
        repository = state.getRepository();
        // Only the first load creates the repository actions, installs the context menus and
        // rebuilds the toolbar; later loads rerun refsReader, when it is set.
        if (repositoryActions == null) {
            repositoryActions = LogWindowActions.create(this, context, repository, settings);
            WorkspaceMenus.install(getShell(), context.getMainMenus().getContextMenus(), handler);
            rebuildToolbar();
        } else if (refsReader != null) {
            refsReader.run();
        }
        final List rows = layouter.layout(new HashSet(roots), logGraph);
        commitsPanel.setCommits(rows);
        // Reselects the range's second commit after each load; if it is not among the rows, the
        // selection is left as the table has it.
        if (range.getSecond() != null) {
            final CommitRow selected = commitsPanel.findCommit(range.getSecond().getId());
            if (selected != null) {
                commitsPanel.selectCommit(selected);
            }
        }
        for (TableColumn column : commitsPanel.view.getTable().getColumns()) {
            // Columns with width 0 stay hidden; only the visible ones are packed to their content.
            if (column.getWidth() > 0) {
                column.pack();
            }
        }
    }

    /** The remote-tracking branch of each local branch that has one in the configuration. */
    @NotNull
    private static TrackingInfo trackingInfo(@NotNull Config config) {
        final Map<RefName2, RefName2> upstreams = new HashMap<RefName2, RefName2>();
        // For example, a branch "main" with remote origin and merge refs/heads/main maps
        // refs/heads/main to refs/remotes/origin/main; branches without a remote or merge are
        // skipped.
        for (String branch : config.getSubsections(ConfigConstants.CONFIG_BRANCH_SECTION)) {
            final String tracking = new BranchConfig(config, branch).getRemoteTrackingBranch();
            if (tracking != null) {
                upstreams.put(RefName2.fromName(Constants.R_HEADS + branch), RefName2.fromName(tracking));
            }
        }
        return new TrackingInfo(upstreams);
    }

    @NotNull
    private static Collection<Commit> tips(@NotNull LogState state) {
        final List<Commit> tips = new ArrayList<Commit>();
        for (CommitRefs ref : state.getRefs()) {
            tips.add(IdConverter.toCommit(ref.getCommitId()));
        }
        // HEAD is added even when a ref already points to its commit, so the list can hold the
        // same commit twice.
        if (state.getHead() != null) {
            tips.add(IdConverter.toCommit(state.getHead()));
        }
        return tips;
    }
}

