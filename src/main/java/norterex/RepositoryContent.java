package norterex;

import java.io.File;
import java.util.ArrayList;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryContent extends AbstractTabPage implements SetFilter {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.project.files");

    private final ProjectWindow window;
    private final AppContext app;
    private final ToolbarBuilder toolbar;
    private final ActionList actions = new ActionList();

    private ProjectNode project;
    private Composite control;
    private Table table;
    private org.eclipse.swt.widgets.Text filterField;

    public RepositoryContent(@NotNull ProjectWindow window, @NotNull AppContext app, @NotNull ToolbarBuilder toolbar) {
        this.window = window;
        this.app = app;
        this.toolbar = toolbar;
    }

    @Nullable
    public GitProject getGitProject() {
        return project instanceof GitProject ? (GitProject) project : null;
    }

    @Override
    public Control createControl(Composite parent) {
        control = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        control.setLayout(layout);

        filterField = new org.eclipse.swt.widgets.Text(control, SWT.SEARCH | SWT.ICON_CANCEL);
        filterField.setMessage("Filter Files");
        filterField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        filterField.addListener(SWT.Modify, event -> refresh());

        table = new Table(control, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.addListener(SWT.Selection, event -> window.refreshToolBar());
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        for (String title : new String[] {"Name", "State", "Relative Directory"}) {
            final TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(title);
            column.setWidth(title.equals("State") ? 160 : 300);
        }
        return control;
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
        if (table != null && !table.isDisposed()) {
            table.setEnabled(enabled);
        }
    }

    @Override
    public void dispose() {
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

    @Override
    public void showSession(ProjectNode session, boolean workspace) {
        project = session;
        window.updateTitle();
        refresh();
        if (workspace) {
            window.activate();
        }
    }

    @Override
    public void refresh() {
        if (table == null || table.isDisposed()) {
            return;
        }
        final List<File> selected = getSelectedFiles();
        table.removeAll();
        if (project == null) {
            window.getStatusPanel().updateCounts(0, 0);
            return;
        }

        int count = 0;
        for (File root : project.getRootPaths()) {
            final Map<String, String> states = scan(root);
            for (Map.Entry<String, String> entry : states.entrySet()) {
                final String path = entry.getKey();
                final int slash = path.lastIndexOf('/');
                if (!isShown(path.substring(slash + 1), slash >= 0, entry.getValue())) {
                    continue;
                }
                final TableItem item = new TableItem(table, SWT.NONE);
                item.setText(new String[] {path.substring(slash + 1), entry.getValue(), slash < 0 ? "" : path.substring(0, slash)});
                item.setData(new File(root, path));
                if (selected.contains(item.getData())) {
                    table.select(count);
                }
                count++;
            }
        }
        window.getStatusPanel().updateCounts(0, count);
    }

    /** The files selected in the table. */
    @NotNull
    public List<File> getSelectedFiles() {
        final List<File> files = new ArrayList<File>();
        if (table != null && !table.isDisposed()) {
            for (TableItem item : table.getSelection()) {
                files.add((File) item.getData());
            }
        }
        return files;
    }

    /** Puts the focus into the file table (the 'Files' view). */
    public void focusFiles() {
        table.setFocus();
    }

    /** Puts the focus into the filter field, its text selected. */
    public void focusFilter() {
        filterField.setFocus();
        filterField.selectAll();
    }

    // whether the view options and the filter pattern let the file of this name and state show
    private boolean isShown(@NotNull String name, boolean inSubdirectory, @NotNull String state) {
        final ViewOptions options = project.getRootNode();
        final String pattern = filterField.getText().trim();
        if (inSubdirectory && !options.getViewRecursive()
                || !options.getViewUnversionedFiles() && state.equals(FileStatus.describe(FileStatus.UNTRACKED))
                || !options.getViewAllFiles() && (state.equals("Added") || state.equals("Modified (staged)") || state.equals("Removed"))) {
            return false;
        }
        try {
            return pattern.isEmpty() || (pattern.contains("*") || pattern.contains("?")
                    ? ((List<?>) WildcardPattern.parseList(pattern)).stream().anyMatch(wildcard -> ((WildcardPattern) wildcard).matches2(name))
                    : name.toLowerCase().contains(pattern.toLowerCase()));
        } catch (AppException e) {
            return false;
        }
    }

    /** The files of the table (only the selected ones if asked) with the state shown for each. */
    @NotNull
    public Map<File, String> getFileStates(boolean selectedOnly) {
        final Map<File, String> states = new java.util.LinkedHashMap<File, String>();
        if (table != null && !table.isDisposed()) {
            for (TableItem item : selectedOnly ? table.getSelection() : table.getItems()) {
                states.put((File) item.getData(), item.getText(1));
            }
        }
        return states;
    }

    /** Selects the files of the table whose shown state the filter accepts. */
    public void selectFiles(@NotNull java.util.function.Predicate<String> stateFilter) {
        if (table != null && !table.isDisposed()) {
            table.setSelection(java.util.Arrays.stream(table.getItems()).filter(item -> stateFilter.test(item.getText(1))).toArray(TableItem[]::new));
        }
    }

    @NotNull
    private Map<String, String> scan(@NotNull File root) {
        final Map<String, String> states = new TreeMap<String, String>();
        if (new File(root, ".hg").isDirectory()) {
            scanHg(root, states);
            return states;
        }
        try (Git git = new Git(new FileRepositoryBuilder().setWorkTree(root).findGitDir(root).build())) {
            final Status status = git.status().call();
            put(states, status.getUntracked(), FileStatus.describe(FileStatus.UNTRACKED));
            put(states, status.getMissing(), FileStatus.describe(FileStatus.MISSING));
            put(states, status.getAdded(), "Added");
            put(states, status.getChanged(), "Modified (staged)");
            put(states, status.getRemoved(), "Removed");
            put(states, status.getModified(), "Modified");
            put(states, status.getConflicting(), "Conflict");
            if (project != null && project.getRootNode().getViewIgnoredFiles()) {
                put(states, status.getIgnoredNotInIndex(), FileStatus.describe(FileStatus.IGNORED));
            }
            if (project != null && project.getRootNode().getViewUnchangedFiles()) {
                for (String path : listTracked(git)) {
                    if (!states.containsKey(path)) {
                        states.put(path, FileStatus.describe(FileStatus.TRACKED));
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("Could not scan " + root, e);
        }
        return states;
    }

    // the states of the files in the Mercurial working copy, as a refresh of its root finds them
    private void scanHg(@NotNull File root, @NotNull Map<String, String> states) {
        final File hgRoot = AppConstants.findHgRoot(root);
        if (hgRoot == null) {
            return;
        }
        final HgServices hg = app.getHgServices();
        try {
            hg.createContext(new FileLocation(hgRoot), window.getUiContext());
            final LocalRefreshRoot refreshRoot = LocalRefreshRoot.create(hgRoot, hg.getSessionPool(), new RepositoryProvider2(app.getSettings()));
            refreshRoot.refreshLocal(Collections.<FilePath>emptyList(), new ProgressReporter(FailureHandler.NONE) {
                @Override
                protected boolean shouldSkip() {
                    return false;
                }
            }, RefreshOptions.DEFAULT, BooleanCondition.NONE);
            final boolean viewUnchanged = project != null && project.getRootNode().getViewUnchangedFiles();
            for (FileRecord file : refreshRoot.getFileRecords()) {
                final String state = describeHg(file.getNode(), viewUnchanged, project != null && project.getRootNode().getViewIgnoredFiles());
                if (state != null) {
                    states.put(file.getIdentity().getPath(), state);
                }
            }
        } catch (AppException | RuntimeException e) {
            LOG.error("Could not scan " + hgRoot, e);
        }
    }

    @Nullable
    private static String describeHg(@NotNull FileNode node, boolean viewUnchanged, boolean viewIgnored) {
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
                return status == FileStatus.TRACKED ? "Removed" : FileStatus.describe(FileStatus.MISSING);
            case UNTRACKED:
                return status == FileStatus.UNTRACKED || status == FileStatus.IGNORED && viewIgnored ? FileStatus.describe(status) : null;
            case CONFLICT:
            case CONFLICTED:
                return "Conflict";
            default:
                return viewUnchanged ? FileStatus.describe(FileStatus.TRACKED) : null;
        }
    }

    @NotNull
    private static List<String> listTracked(@NotNull Git git) throws java.io.IOException {
        final List<String> paths = new ArrayList<String>();
        final org.eclipse.jgit.dircache.DirCache cache = git.getRepository().readDirCache();
        for (int i = 0; i < cache.getEntryCount(); i++) {
            paths.add(cache.getEntry(i).getPathString());
        }
        return paths;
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

    @Override
    public Set filter(Set files) {
        refresh();
        return files != null ? files : Collections.emptySet();
    }

    @Override
    public boolean isActive() {
        return window.getShell().getDisplay().getActiveShell() == window.getShell();
    }

    @Override
    public void close() {
        window.getShell().close();
    }

    @Override
    public void startClone(@Nullable String url) {
        final Shell dialog = new Shell(window.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText("Clone");
        dialog.setLayout(new GridLayout(2, false));
        new Label(dialog, SWT.NONE).setText("Repository URL:");
        final org.eclipse.swt.widgets.Text urlField = new org.eclipse.swt.widgets.Text(dialog, SWT.BORDER);
        urlField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        urlField.setText(url != null ? url : "");
        new Label(dialog, SWT.NONE).setText("Local directory:");
        final org.eclipse.swt.widgets.Text dirField = new org.eclipse.swt.widgets.Text(dialog, SWT.BORDER);
        dirField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final org.eclipse.swt.widgets.Button ok = new org.eclipse.swt.widgets.Button(dialog, SWT.PUSH);
        ok.setText("Clone");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        dialog.setDefaultButton(ok);
        ok.addListener(SWT.Selection, event -> {
            final String source = urlField.getText().trim();
            final File target = new File(dirField.getText().trim());
            dialog.close();
            if (source.isEmpty() || target.getPath().isEmpty()) {
                return;
            }
            final StatusPanel statusPanel = window.getStatusPanel();
            statusPanel.setBusy(true);
            statusPanel.setCloneMessage("Cloning " + source + "...");
            final Thread thread = new Thread(() -> {
                boolean success = false;
                try {
                    final Process process = new ProcessBuilder("git", "clone", "--", source, target.getAbsolutePath()).redirectErrorStream(true).start();
                    process.getInputStream().readAllBytes();
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    LOG.error("Clone of " + source + " failed", e);
                }
                statusPanel.setBusy(false);
                if (success) {
                    app.getProjectWindows().select(target.getAbsolutePath());
                } else {
                    window.getShell().getDisplay().asyncExec(() -> {
                        if (!window.getShell().isDisposed()) {
                            statusPanel.setMessage("Cloning " + source + " failed.");
                        }
                    });
                }
            }, "clone");
            thread.setDaemon(true);
            thread.start();
        });
        dialog.setSize(500, 150);
        dialog.open();
    }
}
