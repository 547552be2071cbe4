/*
 * Shows a project's working trees as a directories tree and a file table, with further views for
 * the commit message, changes, branches and outgoing changes. A refresh scans every root into a
 * sorted map from relative path to shown state, using JGit status and the index for Git roots and
 * a local refresh root for Mercurial ones. It then builds DirectoryNode trees with FileRow leaves
 * and hands the top node to the tree model. The model's change listener calls show, which rebuilds
 * the widgets, so refreshes, filter edits and directory selections all end in the same place. File
 * watchers on each root feed scheduleRefresh, which folds a burst of events into one refresh on
 * the UI thread.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.DockingContext;
import com.miratra.richtext.gui.GuiTheme;

/**
 * Serves as a tab page for both Git and Mercurial projects. Most interface methods either hand
 * over to the owning window or run a full refresh.
 */
public final class RepositoryContent extends AbstractTabPage implements SetFilter, StatusProvider, GitTabPage, HgTabPage {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.project.files");
    // the key of a table item's data that holds the state of its file as the scan named it
    private static final String STATE = "state";

    private final ProjectWindow window;
    private final AppContext app;
    private final ToolbarBuilder toolbar;
    private final ActionList actions = new ActionList();

    private final ChangeTreeModel treeModel;
    /**
     * The project shown, or null before showSession and after dispose; refresh, watchRoots and the
     * debug log all test for null first.
     */
    private ProjectNode project;
    private Composite control;
    private CommitLayoutPanel layoutPanel;
    /**
     * The directory tree and the table are assigned only when the layout panel asks for their
     * views. Code that runs before then must check for null, as refresh, show and setEnabledState
     * do.
     */
    private Tree directories;
    @Nullable
    private Object shownRoot;
    private Table table;
    // the columns of the table besides Name and Relative Directory
    private final StateColumn stateColumn = new StateColumn();
    private final SizeColumn sizeColumn = new SizeColumn();
    private final LastChangedColumn lastChangedColumn;
    private final CopiedFromColumn copiedFromColumn = new CopiedFromColumn();
    // what the last scan found each added file of a Git root copied or renamed from
    private final Map<File, FilePath> copySources = new java.util.HashMap<File, FilePath>();
    private org.eclipse.swt.widgets.Text filterField;
    // the file monitor: each root of the project watched for changes on disk, which refresh the views
    private final FileWatchService fileMonitor;
    /**
     * Each watcher with the root it watches, so that watchRoots can stop every one of them before
     * it starts new ones.
     */
    private final Map<RepositoryWatcher, RefreshRoot> watchers = new java.util.HashMap<RepositoryWatcher, RefreshRoot>();
    /**
     * Guarded by this object's lock; true while a refresh is queued on the UI thread and has not
     * yet started.
     */
    private boolean refreshScheduled;
    /**
     * Volatile because the watcher listener reads it to judge how long ago the last refresh
     * finished.
     */
    private volatile long refreshEnded;
    private boolean logFileMonitorEvents;
    @Nullable
    private CommitMessagePanel messagePanel;
    // the Mercurial working copies of the project as the last refresh found them
    private final Map<File, LocalRefreshRoot> hgRoots = new java.util.concurrent.ConcurrentHashMap<File, LocalRefreshRoot>();
    private final ProjectChangesView changesView;
    private final ProjectBranchesView branchesView;
    private final ProjectOutgoingView outgoingView = new ProjectOutgoingView();
    private final ProjectRootChecker rootChecker;

    /**
     * Builds the models and views that do not need widgets. lastChangedColumn is created after
     * branchesView because it takes that view's date formatter.
     */
    public RepositoryContent(@NotNull ProjectWindow window, @NotNull AppContext app, @NotNull ToolbarBuilder toolbar) {
        this.window = window;
        this.app = app;
        this.toolbar = toolbar;
        // The builder reads the current project's view options each time it is asked.
        // getVisibility can cast to FileRow because refresh fills the tree with FileRow entries
        // only.
        final StatusTreeBuilder builder = new StatusTreeBuilder() {
            @Override
            protected boolean isFlat() {
                return project != null && project.getRootNode().getViewRecursive();
            }

            @Override
            protected Visibility getVisibility(TimedLogEntry entry) {
                return visibility(((FileRow) entry).file.getName(), ((FileRow) entry).state);
            }

            @Override
            protected boolean isVisibleFilter(LogEntrySelection details) {
                return true;
            }
        };
        // Every change of the tree model (rebuild, selection, filter, options) ends in show, which
        // redraws both widgets.
        treeModel = new ChangeTreeModel(new HistorySource(), builder.getItemCounter(), builder.getChildrenProvider());
        treeModel.addChangeListener(this::show);
        changesView = new ProjectChangesView(location -> app.getGitServices().getRepositories().open(location, 0, window.getUiContext()),
                location -> app.getHgServices().createFactory(location, 0, window.getUiContext()), new PreviewState(), app.getSettings());
        fileMonitor = new FileWatchService(app.getSettings(), app.getNotifications(), window.getUiContext());
        branchesView = new ProjectBranchesView(app, window.getUiContext());
        lastChangedColumn = new LastChangedColumn(branchesView.getDateFormatter());
        rootChecker = new ProjectRootChecker(app.getNotifications());
    }

    // watches the roots of the shown project (none when no project is shown)
    private void watchRoots() {
        for (Map.Entry<RepositoryWatcher, RefreshRoot> entry : watchers.entrySet()) {
            entry.getKey().stopWatching(entry.getValue());
        }
        watchers.clear();
        if (project == null) {
            return;
        }
        final RefreshListener2 listener = new RefreshListener2() {
            @Override
            public void onPathsChanged(RefreshRoot repoInfo, Collection<? extends ChangeEntry> paths) {
                if (logFileMonitorEvents) {
                    LOG.info("File monitor: " + repoInfo.getRootDirectory() + ": " + paths);
                }
                // what the scan's own hg calls write into .hg does not start another refresh
                if (System.currentTimeMillis() - refreshEnded > 1000 || paths.stream().anyMatch(entry -> !isAdminPath(entry.getPath()))) {
                    scheduleRefresh();
                }
            }

            @Override
            public void refreshPaths(RefreshRoot repoInfo, Collection paths) {
                scheduleRefresh();
            }
        };
        // One watcher per root, all sharing the same listener, so events from any root go into the
        // same debounced refresh.
        for (File root : project.getRootPaths()) {
            final RefreshRoot refreshRoot = LocalRefreshRoot.create(root, app.getHgServices().getSessionPool(), new RepositoryProvider2(app.getSettings()));
            final RepositoryWatcher watcher = new RepositoryWatcher(listener, FilePath.ROOT, fileMonitor);
            watcher.startWatching(refreshRoot);
            watchers.put(watcher, refreshRoot);
        }
    }

    /**
     * True only when the first name of the path is .hg; the root path, with no names, counts as a
     * working path.
     */
    private static boolean isAdminPath(@NotNull FilePath path) {
        return !path.getNames().isEmpty() && path.getNames().get(0).equals(".hg");
    }

    // one refresh on the UI thread for the changes that came in until it runs
    private synchronized void scheduleRefresh() {
        // A refresh is already queued and will see this change too, so no second one is needed.
        if (refreshScheduled) {
            return;
        }
        refreshScheduled = true;
        // The flag is cleared before refresh runs, not after it. Events that arrive during a
        // refresh therefore queue one more refresh instead of being lost. The shell check keeps a
        // refresh queued just before the window closed from touching disposed widgets.
        GuiTheme.executeLater(() -> {
            synchronized (this) {
                refreshScheduled = false;
            }
            if (!window.getShell().isDisposed()) {
                refresh();
            }
        });
    }

    /** Debug: writes the roots of the shown project, each with its repository kind, to the log. */
    public void logOpenRepositories() {
        if (project == null) {
            LOG.info("No repositories are open.");
            return;
        }
        for (File root : project.getRootPaths()) {
            // The repository kind is guessed from the presence of a .hg directory, as scan does;
            // any other root is reported as Git.
            LOG.info("Open repository: " + root + (new File(root, ".hg").isDirectory() ? " (Mercurial)" : " (Git)")
                    + (watchers.values().stream().anyMatch(watched -> watched.getRootDirectory().equals(root)) ? ", watched by the file monitor" : ""));
        }
    }

    /** Debug: whether the file monitor's events go to the log. */
    public void setLogFileMonitorEvents(boolean log) {
        logFileMonitorEvents = log;
    }

    /** The model of the directories view: the selected directory and the files of it that the files view shows. */
    @NotNull
    public ChangeTreeModel getTreeModel() {
        return treeModel;
    }

    @Nullable
    public GitProject getGitProject() {
        return project instanceof GitProject ? (GitProject) project : null;
    }

    @Override
    public Control createControl(Composite parent) {
        // Each view is built when the docking layout asks for it by id; an unknown id gets null.
        layoutPanel = new CommitLayoutPanel(parent, new DockingContext() {
            @Override
            public Control createView(@NotNull String viewId, @NotNull Composite viewParent) {
                switch (viewId) {
                    case "directories":
                        return createDirectoriesView(viewParent);
                    case "files":
                        return createFilesView(viewParent);
                    case "message":
                        return createMessageView(viewParent);
                    case "changes":
                        return changesView.createControl(viewParent);
                    case "output":
                        // The output view is a popup of the window's output panel, created with a
                        // listener that does nothing.
                        return window.getOutputPanel().createPopup("output", pane -> { }).create(viewParent);
                    case "branches":
                        return branchesView.createControl(viewParent);
                    case "outgoing":
                        return outgoingView.createControl(viewParent);
                    default:
                        return null;
                }
            }

            @Override
            public boolean isCompact() {
                return window.isReviewLayout();
            }
        });
        control = layoutPanel;
        return control;
    }

    /** The context menus of the directories tree and the file table. */
    public void bindMenus(@NotNull ActionHandler actions, @NotNull AbstractRepositoryContext context, @NotNull ToolLookup tools) {
        // Needs the directories and files views to exist already, since it sets menus on their
        // widgets directly.
        directories.setMenu(new DirectoryMenuView(actions, context, tools, this, window.getShell()).getMenu());
        table.setMenu(new FileMenu(actions, tools, this, window.getShell()).getMenu());
        branchesView.bind(actions);
    }

    @NotNull
    public ProjectOutgoingView getOutgoingView() {
        return outgoingView;
    }

    @NotNull
    public ProjectBranchesView getBranchesView() {
        return branchesView;
    }

    /** Shows the view of this id and puts the focus into it. */
    public void showView(@NotNull String viewId) {
        layoutPanel.showView(viewId);
        // Only the files view takes the focus, and only the branches view is asked to load itself
        // when shown.
        if (viewId.equals("files")) {
            table.setFocus();
        }
        if (viewId.equals("branches")) {
            branchesView.invoke();
        }
    }

    /** Lays the views out again for the window's main or review layout. */
    public void relayout() {
        layoutPanel.relayout();
    }

    @NotNull
    private Control createDirectoriesView(@NotNull Composite parent) {
        directories = new Tree(parent, SWT.SINGLE | SWT.BORDER);
        // The item's data is the DirectoryNode that addTreeItem stored. Selecting it in the model
        // fires a change, which makes show fill the table with that directory's files.
        directories.addListener(SWT.Selection, event -> treeModel.getTree().select(event.item.getData()));
        return directories;
    }

    // the Commit Message view: the message kept for the next commit, saved as it is typed
    @NotNull
    private Control createMessageView(@NotNull Composite parent) {
        // The panel offers no insertion and ignores contributed menu listeners.
        messagePanel = new CommitMessagePanel() {
            @Override
            public boolean isInsertable() {
                return false;
            }

            @Override
            public void attachListener(@NotNull MenuItemContributor listener) {
            }
        };
        final Control view = messagePanel.createControlWithEvent(null, parent);
        // Writes the typed text to the window's pending-message setting only when it differs from
        // the stored value. When showPendingMessage sets the same text, the check skips a write of
        // a value that is already stored.
        messagePanel.addChangeListener(event -> {
            final FileBackedSetting pending = window.pendingMessage();
            if (pending != null && !messagePanel.getMessage().equals(pending.getValue())) {
                try {
                    pending.setValue(messagePanel.getMessage());
                } catch (AppException e) {
                    LOG.error("Could not keep the commit message", e);
                }
            }
        });
        return view;
    }

    // shows the kept message in the Commit Message view when it changed elsewhere (a commit used it, an undone commit left it)
    private void showPendingMessage() {
        final FileBackedSetting pending = window.pendingMessage();
        // An absent setting or a null value both show as an empty message.
        final String kept = pending != null && pending.getValue() != null ? pending.getValue() : "";
        if (messagePanel != null && !kept.equals(messagePanel.getMessage())) {
            messagePanel.setMessage(kept);
        }
    }

    @NotNull
    private Control createFilesView(@NotNull Composite parent) {
        final Composite files = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        files.setLayout(layout);

        filterField = new org.eclipse.swt.widgets.Text(files, SWT.SEARCH | SWT.ICON_CANCEL);
        filterField.setMessage("Filter Files");
        filterField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Each keystroke makes the model recompute what is visible, which calls visibility and
        // then show.
        filterField.addListener(SWT.Modify, event -> treeModel.refresh());

        table = new Table(files, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.addListener(SWT.Selection, event -> window.refreshToolBar());
        table.addListener(SWT.Selection, event -> showSelectedChanges());
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The column order here must match the order of the texts that show puts into each
        // TableItem. Name and Relative Directory are 300 pixels wide, the others 160, and only the
        // Size column is right-aligned.
        for (String title : new String[] {"Name", stateColumn.getName(), "Relative Directory", sizeColumn.getName(), lastChangedColumn.getName(), copiedFromColumn.getName()}) {
            final TableColumn column = new TableColumn(table, title.equals("Size") ? SWT.RIGHT : SWT.LEFT);
            column.setText(title);
            column.setWidth(title.equals("Name") || title.equals("Relative Directory") ? 300 : 160);
        }
        return files;
    }

    @Override
    public void onActivate() {
        refresh();
    }

    @Override
    public void attach(Shell shell, ContentComponent contentComponent) {
        actions.attach(contentComponent);
    }

    @Override
    public void refresh2() {
        refresh();
    }

    @Nullable
    @Override
    public CompareState getToolbar() {
        return null;
    }

    @Override
    public void setEnabledState(boolean enabled) {
        // The table exists only once the files view has been created, and it may already be
        // disposed.
        if (table != null && !table.isDisposed()) {
            table.setEnabled(enabled);
        }
    }

    @Override
    public void dispose() {
        // Clearing the project first makes watchRoots stop every watcher without starting new
        // ones.
        project = null;
        watchRoots();
        if (control != null && !control.isDisposed()) {
            control.dispose();
        }
    }

    @Override
    public ActionList getStore() {
        return actions;
    }

    @Override
    public ToolbarBuilder getSettings() {
        return toolbar;
    }

    @Override
    public ActionHost createAction(ExternalEditorTool tool) {
        return this::refresh;
    }

    @Override
    public ProjectNode getSession() {
        return project;
    }

    /** The first root directory of the shown project, if any. */
    @Nullable
    File getFirstRoot() {
        // Null when no project is shown or it has no root paths; otherwise the first of the
        // project's root paths.
        return project == null || project.getRootPaths().getPaths().isEmpty() ? null : project.getRootPaths().getPaths().get(0);
    }

    @Override
    public void showSession(ProjectNode session, boolean workspace) {
        // The order matters: the title and the watchers follow the new project before refresh
        // scans it.
        project = session;
        window.updateTitle();
        watchRoots();
        refresh();
        if (workspace) {
            window.activate();
        }
    }

    /** Scans the project's roots again and rebuilds the directory tree; the tree model's change shows the result. */
    @Override
    public void refresh() {
        // Nothing can be shown before the files view exists. With no project, every view is
        // cleared instead.
        if (table == null || table.isDisposed()) {
            return;
        }
        if (project == null) {
            treeModel.select(null);
            branchesView.show(null);
            outgoingView.show(Collections.emptyList(), this::hgExecutable);
            return;
        }
        final List<DirectoryNode> roots = new ArrayList<DirectoryNode>();
        // scan fills copySources again for each Git root, so entries from earlier refreshes are
        // dropped first.
        copySources.clear();
        for (File root : project.getRootPaths()) {
            final DirectoryNode node = new DirectoryNode(root, FilePath.ROOT, root.getName());
            final Map<String, String> states = scan(root);
            rootChecker.scan(root);
            addDirectories(node, root, states);
            for (Map.Entry<String, String> entry : states.entrySet()) {
                final FilePath path = FilePath.parse(entry.getKey());
                // Paths that are directories on disk get no table row unless they stand for a
                // submodule or nested repository. Those are shown as rows because addDirectories
                // leaves them out of the tree.
                if (new File(root, entry.getKey()).isDirectory() && !isRepositoryState(entry.getValue())) {
                    continue;
                }
                final FilePath parent = path.getParent();
                // directory(parent) creates any missing nodes along the path. Example:
                // "src/ui/A.java" gets a row in the node for src/ui, made below the node for src.
                node.directory(parent != null ? parent : FilePath.ROOT).files.add(new FileRow(root, new File(root, entry.getKey()), path, entry.getValue(), copySources.get(new File(root, entry.getKey()))));
            }
            roots.add(node);
        }
        // The top node is nameless on disk (null directory and path) and lists the roots as its
        // children. Handing it to the model fires a change that makes show redraw.
        treeModel.select(new DirectoryNode(null, null, project.getName(), roots));
        showPendingMessage();
        changesView.firePathsChanged(Collections.emptySet());
        branchesView.show(getFirstRoot());
        outgoingView.show(project.getRootPaths().getPaths(), this::hgExecutable);
        // Set after the scans, including the hg calls that write into .hg, so the watcher listener
        // can ignore the events that those writes cause.
        refreshEnded = System.currentTimeMillis();
    }

    // the tree model changed (rebuilt, another directory selected, the filter or the view options changed): the directories and files it holds now
    private void show() {
        if (table == null || table.isDisposed()) {
            return;
        }
        final ItemTree tree = treeModel.getTree();
        // Reference comparison: a refresh always makes a new root, so the tree widget is rebuilt
        // then. A filter or selection change keeps the same root and leaves the tree items as they
        // are.
        if (tree.getRoot() != shownRoot) {
            shownRoot = tree.getRoot();
            directories.removeAll();
            if (shownRoot != null) {
                // For a model that hides its root, the children of the top node (normally the
                // project roots) become the top-level items.
                if (tree.isRootVisible()) {
                    addTreeItem(new TreeItem(directories, SWT.NONE), shownRoot, tree);
                } else {
                    for (Object child : tree.getChildren(shownRoot)) {
                        addTreeItem(new TreeItem(directories, SWT.NONE), child, tree);
                    }
                }
            }
        }
        // The selection is read before removeAll and restored by File equality, so the same files
        // stay selected when rows are rebuilt.
        final List<File> selected = getSelectedFiles();
        table.removeAll();
        int count = 0;
        for (Object entry : tree.getVisibleItems()) {
            final FileRow row = (FileRow) entry;
            final FilePath parent = row.path.getParent();
            final TableItem item = new TableItem(table, SWT.NONE);
            final String state = stateColumn.getText(row);
            // The state column's text is used when it gives one; otherwise the state string from
            // the scan is shown as it is.
            item.setText(new String[] {row.file.getName(), state != null ? state : row.state, parent != null ? parent.getPath() : "",
                    sizeColumn.getText(row), lastChangedColumn.getText(row), copiedFromColumn.getText(row)});
            item.setData(row.file);
            // The scan's state is kept separately from the shown text for getFileStates and
            // selectFiles.
            item.setData(STATE, row.state);
            if (selected.contains(row.file)) {
                table.select(count);
            }
            count++;
        }
        window.getStatusPanel().updateCounts(0, count);
        window.refreshToolBar();
        // The changes view is told only when the restored selection differs from the one before
        // the rebuild, for example when a selected file vanished from the rows.
        if (!getSelectedFiles().equals(selected)) {
            showSelectedChanges();
        }
    }

    /**
     * Recursively adds the subtree below a node, expanding every item and selecting the one that
     * matches the model's selected node.
     */
    private void addTreeItem(@NotNull TreeItem item, @NotNull Object node, @NotNull ItemTree tree) {
        item.setText(((DirectoryNode) node).name);
        item.setData(node);
        for (Object child : tree.getChildren(node)) {
            addTreeItem(new TreeItem(item, SWT.NONE), child, tree);
        }
        item.setExpanded(true);
        if (node == tree.getSelectedNode()) {
            directories.setSelection(item);
        }
    }

    // the directories on disk below the root (not the .git or .hg one, an ignored one only when ignored files are shown)
    private void addDirectories(@NotNull DirectoryNode node, @NotNull File directory, @NotNull Map<String, String> states) {
        // A null result (the directory can't be listed) is treated as having no subdirectories.
        final File[] children = directory.listFiles(File::isDirectory);
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The key is built the way the scan names paths relative to the root. Ignored states
            // are looked up both with and without a trailing slash.
            final String path = FilePath.child(node.getRoot(), child.getName()).getPath();
            // A subdirectory is skipped when it is .git or .hg; when it is ignored and ignored
            // files are hidden; or when the scan named it a submodule or nested repository, which
            // appears as a table row instead.
            if (child.getName().equals(".git") || child.getName().equals(".hg")
                    || (isIgnored(states.get(path)) || isIgnored(states.get(path + "/"))) && !project.getRootNode().getViewIgnoredFiles()
                    || states.containsKey(path) && isRepositoryState(states.get(path))) {
                continue;
            }
            addDirectories(node.child(child.getName()), child, states);
        }
    }

    private static boolean isIgnored(@Nullable String state) {
        // Compares the shown state text, so a null state (a path the scan never named) is not
        // ignored.
        return FileStatus.describe(FileStatus.IGNORED).equals(state);
    }

    /** The Mercurial working copy of the root as the last refresh found it. */
    @Nullable
    public LocalRefreshRoot getRefreshRoot(@NotNull File hgRoot) {
        // Filled by scanHg during refresh; null for a root that is not Mercurial, that was never
        // scanned, or whose scan failed before it was stored.
        return hgRoots.get(hgRoot);
    }

    /** The directory selected in the directories view; null for the node above several roots or none. */
    @Nullable
    public File getSelectedDirectory() {
        final Object node = treeModel.getTree().getSelectedNode();
        // The top node above several roots has a null directory, so it gives null here as well.
        return node instanceof DirectoryNode ? ((DirectoryNode) node).directory : null;
    }

    /** The files selected in the table. */
    @NotNull
    public List<File> getSelectedFiles() {
        final List<File> files = new ArrayList<File>();
        if (table != null && !table.isDisposed()) {
            for (TableItem item : table.getSelection()) {
                // Each item's data is the row's File, set in show.
                files.add((File) item.getData());
            }
        }
        return files;
    }

    /** The Changes view, which shows the changes of the selected file. */
    @NotNull
    public ProjectChangesView getChangesView() {
        return changesView;
    }

    private void showSelectedChanges() {
        final List<File> files = getSelectedFiles();
        // The changes view shows a single file only; no selection or several selected files clear
        // it.
        changesView.show(files.size() == 1 ? files.get(0) : null);
    }

    /** Puts the focus into the filter field, its text selected. */
    public void focusFilter() {
        filterField.setFocus();
        filterField.selectAll();
    }

    // how the view options and the filter pattern let the file of this name and state show
    @NotNull
    private Visibility visibility(@NotNull String name, @NotNull String state) {
        final ViewOptions options = project.getRootNode();
        // Picks the hidden category from the state: ignored, unchanged (tracked) or, for anything
        // else, modified. That category is returned when the options or the filter reject the
        // file.
        final Visibility hidden = isIgnored(state) ? Visibility.invisible_ignored
                : state.equals(FileStatus.describe(FileStatus.TRACKED)) ? Visibility.invisible_unchanged : Visibility.invisible_modified;
        final String pattern = filterField.getText().trim();
        // The view options are checked before the filter. When all files are not being viewed, the
        // staged states Added, Modified (staged) and Removed are hidden with the modified
        // category.
        if (hidden == Visibility.invisible_ignored && !options.getViewIgnoredFiles()
                || hidden == Visibility.invisible_unchanged && !options.getViewUnchangedFiles()
                || !options.getViewUnversionedFiles() && state.equals(FileStatus.describe(FileStatus.UNTRACKED))
                || !options.getViewAllFiles() && (state.equals("Added") || state.equals("Modified (staged)") || state.equals("Removed"))) {
            return hidden;
        }
        try {
            // An empty pattern shows everything. A pattern with * or ? is read as a list of
            // wildcards, any of which may match the name. Otherwise it is a case-insensitive
            // substring test: "Foo" matches "myfoo.txt".
            return pattern.isEmpty() || (pattern.contains("*") || pattern.contains("?")
                    ? ((List<?>) WildcardPattern.parseList(pattern)).stream().anyMatch(wildcard -> ((WildcardPattern) wildcard).matches2(name))
                    : name.toLowerCase().contains(pattern.toLowerCase())) ? Visibility.visible : hidden;
        } catch (AppException e) {
            // A pattern that can't be parsed hides the file rather than failing the model.
            return hidden;
        }
    }

    /** The files of the table (only the selected ones if asked) with the state shown for each. */
    @NotNull
    public Map<File, String> getFileStates(boolean selectedOnly) {
        // Insertion order keeps the table's row order in the map.
        final Map<File, String> states = new java.util.LinkedHashMap<File, String>();
        if (table != null && !table.isDisposed()) {
            for (TableItem item : selectedOnly ? table.getSelection() : table.getItems()) {
                states.put((File) item.getData(), (String) item.getData(STATE));
            }
        }
        return states;
    }

    /** Selects the files of the table whose shown state the filter accepts. */
    public void selectFiles(@NotNull java.util.function.Predicate<String> stateFilter) {
        if (table != null && !table.isDisposed()) {
            // Setting the selection from code does not raise SWT's Selection event, so it is
            // raised by hand to update the toolbar and the changes view.
            table.setSelection(java.util.Arrays.stream(table.getItems()).filter(item -> stateFilter.test((String) item.getData(STATE))).toArray(TableItem[]::new));
            table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        }
    }

    @NotNull
    private Map<String, String> scan(@NotNull File root) {
        // Sorted by path, so parents come before their children when refresh walks the map.
        final Map<String, String> states = new TreeMap<String, String>();
        if (new File(root, ".hg").isDirectory()) {
            scanHg(root, states);
            return states;
        }
        // FileRepositoryBuilder.findGitDir also searches the parent directories of the root for a
        // Git directory.
        try (org.eclipse.jgit.lib.Repository repository = new FileRepositoryBuilder().setWorkTree(root).findGitDir(root).build(); Git git = new Git(repository)) {
            final Status status = git.status().call();
            // Later puts overwrite earlier ones for the same path. A file that is both staged and
            // changed again in the worktree ends as Modified, Conflict wins over both, and ignored
            // comes last.
            put(states, status.getUntracked(), FileStatus.describe(FileStatus.UNTRACKED));
            put(states, status.getMissing(), FileStatus.describe(FileStatus.MISSING));
            put(states, status.getAdded(), "Added");
            put(states, status.getChanged(), "Modified (staged)");
            put(states, status.getRemoved(), "Removed");
            put(states, status.getModified(), "Modified");
            put(states, status.getConflicting(), "Conflict");
            put(states, status.getIgnoredNotInIndex(), FileStatus.describe(FileStatus.IGNORED));
            // Index entries with no other state are unchanged tracked files. The containsKey check
            // keeps a state already set, and skips the repeated entries of a conflicted path's
            // stages.
            for (String path : listTracked(git)) {
                if (!states.containsKey(path)) {
                    states.put(path, FileStatus.describe(FileStatus.TRACKED));
                }
            }
            putSubmodules(git, status, states);
            // Rename and copy detection needs a HEAD to compare the index with, so a repository
            // with no commits gets no copy sources.
            if (git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD) != null) {
                final org.eclipse.jgit.diff.RenameDetector renames = new org.eclipse.jgit.diff.RenameDetector(git.getRepository());
                renames.addAll(git.diff().setCached(true).setShowNameAndStatusOnly(true).call());
                for (org.eclipse.jgit.diff.DiffEntry diff : renames.compute()) {
                    if (diff.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.RENAME || diff.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.COPY) {
                        // Keyed by the absolute new file, as refresh looks it up; the old path
                        // stays relative to the root.
                        copySources.put(new File(root, diff.getNewPath()), FilePath.parse(diff.getOldPath()));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the states put before it are still shown.
            LOG.error("Could not scan " + root, e);
        }
        return states;
    }

    @NotNull
    private HgExecutable hgExecutable(@NotNull File hgRoot) {
        try {
            // Serves as a function passed to the outgoing view, so the checked AppException is
            // rethrown as an unchecked exception with the root named in its message.
            return app.getHgServices().createContext(new FileLocation(hgRoot), window.getUiContext()).getExecutable();
        } catch (AppException e) {
            throw new UnexpectedIoException("Could not open the Mercurial repository " + hgRoot + ": " + e.getMessage(), e);
        }
    }

    // the states of the files in the Mercurial working copy, as a refresh of its root finds them
    private void scanHg(@NotNull File root, @NotNull Map<String, String> states) {
        // Works from the enclosing Mercurial root that findHgRoot finds; with none, the root shows
        // no files.
        final File hgRoot = AppConstants.findHgRoot(root);
        if (hgRoot == null) {
            return;
        }
        final HgServices hg = app.getHgServices();
        try {
            hg.createContext(new FileLocation(hgRoot), window.getUiContext());
            final LocalRefreshRoot refreshRoot = LocalRefreshRoot.create(hgRoot, hg.getSessionPool(), new RepositoryProvider2(app.getSettings()));
            // An empty path list with the default options (not a forced full scan). Its progress
            // reporter never asks to skip.
            refreshRoot.refreshLocal(Collections.<FilePath>emptyList(), new ProgressReporter(FailureHandler.NONE) {
                @Override
                protected boolean shouldSkip() {
                    return false;
                }
            }, RefreshOptions.DEFAULT, BooleanCondition.NONE);
            refreshRoot.refreshWith(location -> hg.createFactory(location, 0, window.getUiContext()));
            // Stored only after both refresh calls succeed, so getRefreshRoot never returns a root
            // whose refresh failed.
            hgRoots.put(hgRoot, refreshRoot);
            for (FileRecord file : refreshRoot.getFileRecords()) {
                // Both flags are passed as true, so unchanged and ignored files all get a state.
                // Records for which describeHg gives null are left out.
                final String state = describeHg(file.getNode(), true, true);
                if (state != null) {
                    // The key is the record's identity path, matching the relative keys of the Git
                    // scan.
                    states.put(file.getIdentity().getPath(), state);
                }
            }
        } catch (AppException | RuntimeException e) {
            LOG.error("Could not scan " + hgRoot, e);
        }
    }

    @Nullable
    private static String describeHg(@NotNull FileNode node, boolean viewUnchanged, boolean viewIgnored) {
        // Only working-copy nodes carry a state that can be shown; any other node is left out.
        if (!(node instanceof WorkingCopyStatus)) {
            return null;
        }
        final FileStatus status = node.getStatus();
        switch (((WorkingCopyStatus) node).getState()) {
            case MODIFIED:
                return "Modified";
            case ADDED:
                return "Added";
            case COPIED:
                return "Copied";
            case MISSING:
                // A missing file still tracked reads as Removed; any other missing file keeps the
                // generic missing description.
                return status == FileStatus.TRACKED ? "Removed" : FileStatus.describe(FileStatus.MISSING);
            case UNTRACKED:
            case IGNORED:
                // Untracked files are always described. Ignored ones are described only when
                // viewIgnored is set; otherwise the result is null and the file is dropped.
                return status == FileStatus.UNTRACKED || status == FileStatus.IGNORED && viewIgnored ? FileStatus.describe(status) : null;
            case CONFLICT:
            case CONFLICTED:
                return "Conflict";
            default:
                // Any state not listed above is unchanged. It shows as tracked only when
                // viewUnchanged is set.
                return viewUnchanged ? FileStatus.describe(FileStatus.TRACKED) : null;
        }
    }

    @NotNull
    private static List<String> listTracked(@NotNull Git git) throws java.io.IOException {
        final List<String> paths = new ArrayList<String>();
        final org.eclipse.jgit.dircache.DirCache cache = git.getRepository().readDirCache();
        // Lists every index entry in index order. A conflicted path appears once per stage.
        for (int i = 0; i < cache.getEntryCount(); i++) {
            paths.add(cache.getEntry(i).getPathString());
        }
        return paths;
    }

    // the submodules (gitlinks of the index) with their state: missing, not initialized, with a HEAD other than the recorded commit, else clean; the nested roots
    private static void putSubmodules(@NotNull Git git, @NotNull Status status, @NotNull Map<String, String> states) throws java.io.IOException {
        final org.eclipse.jgit.dircache.DirCache cache = git.getRepository().readDirCache();
        for (int i = 0; i < cache.getEntryCount(); i++) {
            final org.eclipse.jgit.dircache.DirCacheEntry entry = cache.getEntry(i);
            // Gitlink entries are the submodules. The state written here replaces whatever the
            // status lists gave the path.
            if (entry.getFileMode() == org.eclipse.jgit.lib.FileMode.GITLINK) {
                final File directory = new File(git.getRepository().getWorkTree(), entry.getPathString());
                // The checks run in order and the first match wins: unmerged stage, then directory
                // absent, then no .git inside, then worktree change, then index change, else a
                // clean submodule.
                final FileStatus submodule = entry.getStage() != org.eclipse.jgit.dircache.DirCacheEntry.STAGE_0 ? FileStatus.SUBMODULE_CONFLICTED
                        : !directory.isDirectory() ? FileStatus.SUBMODULE_MISSING : !new File(directory, ".git").exists() ? FileStatus.SUBMODULE_UNINITIALIZED
                        : status.getModified().contains(entry.getPathString()) ? FileStatus.SUBMODULE_MODIFIED_WT
                        : status.getChanged().contains(entry.getPathString()) || status.getAdded().contains(entry.getPathString()) ? FileStatus.SUBMODULE_MODIFIED_INDEX : FileStatus.SUBMODULE;
                states.put(entry.getPathString(), FileStatus.describe(submodule));
            }
        }
        // Untracked files and folders are merged, so a repository inside an untracked folder is
        // found either way.
        final Set<String> untracked = new java.util.TreeSet<String>(status.getUntracked());
        untracked.addAll(status.getUntrackedFolders());
        for (String folder : untracked) {
            // An untracked path with its own .git is a nested repository; refresh shows it as a
            // row and addDirectories does not descend into it.
            if (new File(new File(git.getRepository().getWorkTree(), folder), ".git").exists()) {
                states.put(folder, FileStatus.describe(FileStatus.NESTED_ROOT));
            }
        }
    }

    // a submodule or nested repository, which the table shows as a row
    private static boolean isRepositoryState(@NotNull String state) {
        return submoduleStatus(state) != null || state.equals(FileStatus.describe(FileStatus.NESTED_ROOT));
    }

    /** The submodule status that a state shown in the table stands for, null for other files. */
    @Nullable
    static FileStatus submoduleStatus(@NotNull String shown) {
        // Maps the shown text back by comparing it with each submodule status's description, so it
        // relies on these six descriptions being distinct.
        for (FileStatus status : new FileStatus[] {FileStatus.SUBMODULE, FileStatus.SUBMODULE_CONFLICTED, FileStatus.SUBMODULE_MISSING, FileStatus.SUBMODULE_UNINITIALIZED,
                FileStatus.SUBMODULE_MODIFIED_WT, FileStatus.SUBMODULE_MODIFIED_INDEX}) {
            if (FileStatus.describe(status).equals(shown)) {
                return status;
            }
        }
        return null;
    }

    private static void put(@NotNull Map<String, String> states, @NotNull Set<String> paths, @NotNull String state) {
        for (String path : paths) {
            states.put(path, state);
        }
    }

    @Override
    public void setTitle(String title) {
        window.setTitle(title);
    }

    @Override
    public SetFilter getModel() {
        return this;
    }

    // the file states to show again (a clone's, all of them): the view is refreshed
    @Override
    public void setFilter(@NotNull Set<FilePath> paths) {
        filter(paths);
    }

    /**
     * The given files are not used: any call refreshes the whole project and returns the set it
     * got, or an empty set for null.
     */
    @Override
    public Set filter(Set files) {
        refresh();
        return files != null ? files : Collections.emptySet();
    }

    @Override
    public boolean isActive() {
        // True only while this window's shell is the display's active shell.
        return window.getShell().getDisplay().getActiveShell() == window.getShell();
    }

    @Override
    public void close() {
        window.getShell().close();
    }

    @NotNull
    @Override
    public ProjectViewTab getTab() {
        return window;
    }

    @NotNull
    @Override
    public OwnerWindow getOwnerWindow() {
        return window.getUiContext();
    }

    @NotNull
    @Override
    public PageContext getContext() {
        return window.getOpenServices();
    }

    @Override
    public boolean isEmpty() {
        return !(project instanceof HgProject);
    }

    @Nullable
    @Override
    public HgProject getProject() {
        return project instanceof HgProject ? (HgProject) project : null;
    }

    @Override
    public void startClone(@Nullable String url) {
        window.getOpenServices().startClone(url);
    }

    /** A directory of the directories view with its subdirectories and files; for a project of several roots, the node above them. */
    private static final class DirectoryNode implements GroupNode {
        /**
         * Null only for the top node above the roots; for every other node it is the directory on
         * disk.
         */
        @Nullable
        final File directory;
        /**
         * Path relative to the root the node belongs to; null for the top node. The root node
         * itself has FilePath.ROOT.
         */
        @Nullable
        final FilePath path;
        @NotNull
        final String name;
        /**
         * A TreeMap, so subdirectories are listed in name order.
         */
        final Map<String, DirectoryNode> children = new TreeMap<String, DirectoryNode>();
        final List<FileRow> files = new ArrayList<FileRow>();

        DirectoryNode(@Nullable File directory, @Nullable FilePath path, @NotNull String name) {
            this.directory = directory;
            this.path = path;
            this.name = name;
        }

        DirectoryNode(@Nullable File directory, @Nullable FilePath path, @NotNull String name, @NotNull List<DirectoryNode> roots) {
            this(directory, path, name);
            for (DirectoryNode root : roots) {
                // The index suffix keeps roots with the same folder name apart, so none replaces
                // another. Two roots named app become "app\0" + "0" and "app\0" + "1", sorted by
                // name and then by insertion.
                children.put(root.name + "\0" + children.size(), root);
            }
        }

        @NotNull
        DirectoryNode child(@NotNull String childName) {
            // Creates the child on first use and then returns the same node. Its file and path are
            // built from this node's.
            return children.computeIfAbsent(childName, key -> new DirectoryNode(new File(directory, key), FilePath.child(path, key), key));
        }

        // the node of the path below this root node, made with those on the way
        @NotNull
        DirectoryNode directory(@NotNull FilePath relative) {
            // Recursion to the root builds the chain. Example: for "a/b" it first resolves "a"
            // from this node and then takes child "b" of that node.
            return relative.isRoot() ? this : directory(relative.getParent()).child(relative.getName());
        }

        @NotNull
        @Override
        public Collection getItems() {
            // Returns copies of the children, so callers can't change the map. getChildren, by
            // contrast, returns the live file list.
            return new ArrayList<DirectoryNode>(children.values());
        }

        @NotNull
        @Override
        public List getChildren() {
            return files;
        }

        @Nullable
        @Override
        public FilePath getRoot() {
            return path;
        }

        @NotNull
        @Override
        public String getPath() {
            return directory != null ? directory.getPath() : name;
        }

        @Override
        public List getNodes() {
            return new ArrayList<DirectoryNode>(children.values());
        }

        @Override
        public int getCount() {
            // A real directory counts as one; the top node counts its roots.
            return directory != null ? 1 : children.size();
        }
    }

    /** A file of the files view: its path in its root, the state shown and how it changed. */
    private static final class FileRow implements FileRecord, NodeChanges {
        @NotNull
        final File root;
        @NotNull
        final File file;
        @NotNull
        final FilePath path;
        @NotNull
        final String state;
        @Nullable
        private final FilePath copiedFrom;
        // how a modified file of a Git root differs from its index entry: in its file mode, only in its line endings, not in its content (read when first asked)
        @Nullable
        private boolean[] difference;

        FileRow(@NotNull File root, @NotNull File file, @NotNull FilePath path, @NotNull String state, @Nullable FilePath copiedFrom) {
            this.root = root;
            this.file = file;
            this.path = path;
            this.state = state;
            this.copiedFrom = copiedFrom;
        }

        @Nullable
        @Override
        public StatusKind getKind() {
            // The kind is the one whose text equals the shown state; states without such a kind
            // give null.
            for (StatusKind kind : StatusKind.values()) {
                if (kind.toString().equals(state)) {
                    return kind;
                }
            }
            return null;
        }

        @Override
        public boolean isContentChanged() {
            final boolean[] difference = getDifference();
            // difference holds [mode changed, only line endings changed, bytes equal]. Content
            // counts as changed unless only line endings differ or only the mode does. Example:
            // chmod +x alone gives [true,false,true], so this returns false. A file never compared
            // gives [false,false,false], so this returns true.
            return !difference[1] && !(difference[0] && difference[2]);
        }

        @Override
        public boolean isFileModeChanged() {
            return getDifference()[0];
        }

        @Override
        public boolean isEolChanged() {
            return getDifference()[1];
        }

        @Nullable
        @Override
        public FilePath getCopiedFrom() {
            return copiedFrom;
        }

        @NotNull
        private boolean[] getDifference() {
            // Computed once and cached. It runs only for modified files in a root without .hg;
            // every other file keeps all three flags false.
            if (difference == null) {
                difference = new boolean[3];
                if (getKind() == StatusKind.MODIFIED && !new File(root, ".hg").isDirectory()) {
                    try (org.eclipse.jgit.lib.Repository git = new FileRepositoryBuilder().setWorkTree(root).findGitDir(root).build()) {
                        final org.eclipse.jgit.dircache.DirCacheEntry entry = git.readDirCache().getEntry(path.getPath());
                        if (entry != null) {
                            // True when the index's executable mode and the file's executable bit
                            // on disk disagree.
                            difference[0] = (entry.getFileMode() == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE) != file.canExecute();
                            // ISO-8859-1 maps each byte to one char, so comparing the strings
                            // compares the bytes exactly.
                            final String indexed = new String(git.open(entry.getObjectId()).getBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
                            final String current = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
                            // True only when the bytes differ but match once every CRLF is turned
                            // into LF. Example: "a\r\nb" in the index and "a\nb" on disk.
                            difference[1] = !indexed.equals(current) && indexed.replace("\r\n", "\n").equals(current.replace("\r\n", "\n"));
                            difference[2] = indexed.equals(current);
                        }
                    } catch (java.io.IOException e) {
                        // A failed read is logged. The flags keep whatever was set before the
                        // failure, and they are not computed again.
                        LOG.warn("Could not compare " + file + " with its index entry: " + e.getMessage());
                    }
                }
            }
            return difference;
        }

        @Override
        public FileNode getNode() {
            return this;
        }

        @Override
        public StateHandle toState(boolean original) {
            return null;
        }

        @Override
        public DirstateEntry getAttributes() {
            return null;
        }

        @Override
        public FileStatus getStatus() {
            return null;
        }

        @Override
        public boolean isTracked() {
            return false;
        }

        @Override
        public boolean isReadOnly() {
            return !file.canWrite();
        }

        @NotNull
        @Override
        public FilePath getIdentity() {
            return path;
        }

        @NotNull
        @Override
        public String getPath() {
            return path.getPath();
        }

        @NotNull
        @Override
        public FilePath getAlternateRef() {
            return path;
        }

        @NotNull
        @Override
        public String getIdentityPath() {
            return path.getPath();
        }

        @NotNull
        @Override
        public FilePath getDisplayPath(boolean original) {
            return path;
        }

        @Override
        public RevisionRef getRevision(boolean index) {
            return null;
        }

        @Override
        public RepositoryHandle getContext() {
            return null;
        }

        @NotNull
        @Override
        public FilePath getFile() {
            return path;
        }

        @Nullable
        @Override
        public StateHandle getState() {
            return null;
        }

        @Nullable
        @Override
        public LocalRepository getRepository() {
            return null;
        }

        @Override
        public long getSize() {
            // Directories and missing files report -1 rather than a length.
            return file.isFile() ? file.length() : -1;
        }

        @Override
        public long getTimestamp() {
            return file.lastModified();
        }

        @Nullable
        @Override
        public java.util.Date getDate() {
            // Null when the file no longer exists on disk. getTimestamp, by contrast, passes on
            // File.lastModified as it is.
            return file.exists() ? new java.util.Date(file.lastModified()) : null;
        }
    }
}
