/*
 * Shows the changesets of a Mercurial repository, or of one followed file, as a commit graph with
 * a details pane and a changed-files pane below it. reload runs `hg log` off the UI thread and
 * hands the parsed tab-separated fields to show. show rebuilds the shared graph and the listed
 * map, lays the rows out and restores the previous selection by commit id. Picking a row updates
 * the details, the actions and, through showFiles, the file list read with `hg status`. A request
 * counter drops file results that arrive after a newer selection, and background results reach the
 * widgets only through asyncExec.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.PreferenceStores;

import com.miratra.richtext.gui.GuiTheme;

/** The log window of a Mercurial repository or file: its changesets in the commit list and the details of the selected one. */
public class HgLogWindow extends AbstractView implements DateFormatProvider, HasLocation, GraphContext, com.miratra.richtext.gui.Panel {
    /**
     * Number of tab-separated fields the readLog template writes per changeset, in this order:
     * node, first parent, second parent, branch, names, author, date, phase, description, rev and
     * graph node; a line that splits into fewer is dropped.
     */
    private static final int FIELDS = 11;
    /**
     * Index of the local revision number ({rev}) among a changeset's fields.
     */
    static final int REVISION = 9;
    /**
     * Index of the {graphnode} field, the last of the FIELDS.
     */
    static final int GRAPH_NODE = 10;

    @NotNull
    private final Location root;
    @NotNull
    private final FilePath relativePath;
    @NotNull
    private final OwnerWindow uiContext;
    @NotNull
    private final LogFilterPanel commits;
    @NotNull
    private final CommitDetailsPanel detailsPanel;
    @NotNull
    private final LogFilesPanel filesPanel;
    @NotNull
    private final HgExecutable executable;
    @NotNull
    private final ClientFactory scheduler;
    @NotNull
    private final LogScope scope;
    @NotNull
    private final HgLogActionContext actionContext;
    /**
     * The fields of the changesets currently listed, keyed by node hash; each show replaces the
     * whole content, and getChangeset reads from it.
     */
    @NotNull
    private final Map<String, String[]> listed = new HashMap<String, String[]>();
    /**
     * Sequence number of the latest showFiles call; a background file read whose number no longer
     * matches is discarded.
     */
    private int filesRequest;
    /**
     * The graph that show rebuilds on each call; compute and getCounter read it.
     */
    @NotNull
    private final CommitGraphModel graph = new CommitGraphModel(true);
    @NotNull
    private final DateFormat shortFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    @NotNull
    private final DateFormat longFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

    /**
     * Builds a vertical split with the filter header and commit list above, and below it a
     * horizontal split of the details pane and the files pane; nothing is loaded here, so the list
     * stays empty until reload runs.
     */
    public HgLogWindow(@NotNull Display display, @NotNull RepositoryEntry2 location, @NotNull HgServices services, @NotNull HgExecutable executable,
                       @NotNull LogScope scope) {
        super(display);
        this.root = location.getLocation();
        this.relativePath = location.getPath();
        this.uiContext = GuiTheme.getInstance().create(this);
        this.executable = executable;
        this.scheduler = services.getScheduler();
        this.scope = scope;

        getShell().setLayout(new FillLayout());
        getShell().setSize(1000, 700);
        final SashForm main = new SashForm(getShell(), SWT.VERTICAL);
        final Composite list = new Composite(main, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        list.setLayout(layout);
        final Composite filter = new Composite(list, SWT.NONE);
        filter.setLayout(new FillLayout());
        filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The list's column and filter preferences are stored under the repository's .hg folder,
        // and its dates use the short format.
        commits = new LogFilterPanel(new FilterSettings(), () -> () -> shortFormat, new PreferenceStores(new File(root.getFile(), ".hg")),
                                     "norterex-log", false);
        commits.createControl(null, list, selection -> { }).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        commits.getHeader().createControl(filter);
        actionContext = new HgLogActionContext(this, commits, services);
        detailsPanel = new CommitDetailsPanel((message, image) -> { }, scheduler, this, uiContext);
        detailsPanel.setCommitSelection(commits);
        final SashForm bottom = new SashForm(main, SWT.HORIZONTAL);
        detailsPanel.createScrollPane(bottom);
        filesPanel = new LogFilesPanel(root, new FileSessionFactory(root.getFile()), new PanelGuard(this, uiContext), scheduler,
                                       new com.miratra.richtext.gui.TableState("log.files"),
                                       new PreferenceStore(new File(root.getFile(), ".hg/norterex-log.properties")), new EmptyCommentSource());
        filesPanel.createTab(tab -> { }).create(bottom);
        filesPanel.getTable().build();
        // Gives the commit list 60% of the height and the bottom panes 40%.
        main.setWeights(new int[] {60, 40});
        final LogCommitModel model = new LogCommitModel(commits, filesPanel.getTable(), uiContext, this);
        filesPanel.getTable().addSelectionListener(model::selectionChanged);
        // On each selection change the details pane, the model behind the copy actions, the
        // actions' enabled state and the files pane all follow the selected row.
        commits.addTableListener(() -> {
            detailsPanel.setSelection(commits.getSelectedCommit(), false);
            model.selectionChanged();
            actionContext.selectionChanged();
            showFiles((CommitRow)commits.getSelectedCommit());
        });
        installActions(model);
        // A whole-repository log is titled with the repository folder's name, and a file log with
        // the entry's name.
        setTitle((relativePath.isRoot() ? root.getFile().getName() : location.getName()) + " - Log");
    }

    @NotNull
    public Location getRoot() {
        return root;
    }

    @Override
    public Location getLocation() {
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

    @Override
    public String formatShort(Date date) {
        return shortFormat.format(date);
    }

    @Override
    public String formatLong(Date date) {
        return longFormat.format(date);
    }

    /**
     * Hands the callback an index of the graph together with the graph itself, and returns
     * whatever the callback computes.
     */
    @Override
    public Object compute(GraphCallback callback) {
        return callback.apply(CommitGraphModel.asIndex(graph), graph);
    }

    @Override
    public NodeCounter getCounter() {
        // The size is taken at each call of the counter, not when the counter is created.
        return () -> graph.getNodes().size();
    }

    /** The Edit menu, and the Branch menu and the commit list's pop-up menu with the first-commit actions on the selected changeset. */
    private void installActions(@NotNull CommitListModel model) {
        final ActionRegistry actions = new ActionRegistry();
        // Registers the phase-change and check-out actions into actions; the action context serves
        // both as the selection they act on and as their context.
        new HgLogActionRegistry(actions, actionContext, actionContext);
        actions.create(GraphActions.phaseChange, PhaseTexts.getPhaseLabel(), PhaseTexts.getPhaseDescription());
        // Keeps the check-out action's own title and gives it only a new description.
        actions.create(GraphActions.checkOut, actions.getAction(GraphActions.checkOut).getTitle(), "Switch the working copy to the selected changeset.");
        final MenuBuilder branch = new MenuBuilder(MenuLabels.getBranchLabel());
        branch.add(GraphActions.checkOut);
        branch.add(GraphActions.phaseChange);
        final MenuBar menus = new MenuBar();
        menus.add(new MenuBuilder(MenuLabels.getEditLabel()));
        menus.add(branch);
        WorkspaceMenus.install(getShell(), ShellActions.createCopyIdAction(model, getShell().getDisplay()),
                               ShellActions.createCopyMessageAction(model, getShell().getDisplay()), menus, actions);
        // Each time the pop-up opens, its old items are disposed and it is refilled from the
        // Branch menu builder, so it is built against the current actions instead of keeping the
        // items of the last opening.
        commits.setMenu(new Menu(getShell(), SWT.POP_UP));
        commits.setMenuHost((menu, position) -> {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
            branch.build(actions, null, false, menu);
            menu.setLocation(position);
            menu.setVisible(true);
        });
        // Sets the actions' enabled state for the selection as it stands before any selection
        // event arrives.
        actionContext.selectionChanged();
    }

    /** The fields of a listed changeset as {@link #readLog} read them. */
    @Nullable
    String[] getChangeset(@NotNull String node) {
        return listed.get(node);
    }

    /** Reads the log again in the background and shows it. */
    void reload() {
        // Both reads run in the background. For a file log the whole repository's log is read as
        // well, so that show can walk through changesets the file log leaves out to find each
        // listed changeset's nearest listed ancestors; for a whole-repository log the same list
        // serves both roles.
        scheduler.submit(() -> {
            try {
                final List<String[]> changesets = readLog(executable, root.getFile(), relativePath, scope, CancellationChecker.NONE);
                final List<String[]> all = relativePath.isRoot() ? changesets : readLog(executable, root.getFile(), FilePath.ROOT, LogScope.DEFAULT, CancellationChecker.NONE);
                // Results reach the widgets on the UI thread and are dropped if the window was
                // closed in the meantime.
                GuiTheme.asyncExec(() -> {
                    if (!isDisposed()) {
                        show(changesets, all);
                    }
                });
            } catch (AppException e) {
                GuiTheme.asyncExec(() -> ErrorDialogs.show(e, true, uiContext));
            }
        });
    }

    /** Lists the files the selected changeset changed in the files panel, read in the background. */
    private void showFiles(@Nullable CommitRow row) {
        // The counter is raised before the empty check, so clearing the selection also outdates
        // any read still running for the previous row.
        final int request = ++filesRequest;
        if (row == null || row.getCommitId() == null) {
            filesPanel.clear();
            return;
        }
        final ObjectId2 changeset = row.getCommitId();
        scheduler.submit(() -> {
            List<RefTarget> files = null;
            AppException failure = null;
            try {
                files = readFiles(executable, root.getFile(), changeset);
            } catch (AppException e) {
                failure = e;
            }
            // Effectively final copies, so the UI-thread lambda can capture the outcome of the
            // read.
            final List<RefTarget> read = files;
            final AppException error = failure;
            GuiTheme.asyncExec(() -> {
                // A result is applied only while the window is alive and no newer showFiles call
                // was made; a failure is shown to the user, and a success replaces the files
                // pane's content.
                if (isDisposed() || request != filesRequest) {
                    return;
                }
                if (error != null) {
                    ErrorDialogs.show(error, true, uiContext);
                } else {
                    filesPanel.update(changeset, read, null);
                }
            });
        });
    }

    /** The files a changeset changed against its first parent, from `hg status --change --copies`: a copy whose source it removed is a rename. */
    @NotNull
    static List<RefTarget> readFiles(@NotNull HgExecutable executable, @NotNull File workTree, @NotNull ObjectId2 changeset) throws AppException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // A non-zero exit of hg raises an AppException that carries the trimmed standard error.
        if (executable.execute("status", workTree, output, errors, NullInputStream.INSTANCE, "", CancellationChecker.NONE, LineListener.NULL,
                               "--change", changeset.getName(), "--copies") != 0) {
            throw new AppException("hg status failed in " + workTree + ": " + new String(errors.toByteArray(), StandardCharsets.UTF_8).trim());
        }
        final String[] lines = new String(output.toByteArray(), StandardCharsets.UTF_8).split("\n");
        // A first pass collects every removed path, because hg prints the removal of a rename's
        // source on its own R line, apart from the A line of the new name.
        final Set<String> removed = new HashSet<String>();
        for (String line : lines) {
            if (line.startsWith("R ")) {
                removed.add(line.substring(2));
            }
        }
        final Set<String> renamed = new HashSet<String>();
        final List<RefTarget> files = new ArrayList<RefTarget>();
        RefTarget last = null;
        // Each line is either a status letter, a space and a path, or two spaces and the copy
        // source of the entry just above it. For example, the lines "A b", "  a", "R a" mark b
        // RENAMED from a, because a is also removed; without "R a", b would be COPIED from a.
        for (String line : lines) {
            if (line.startsWith("  ") && last != null) {
                final String source = line.substring(2);
                last.setRefMode(removed.contains(source) ? ModificationType.RENAMED : ModificationType.COPIED);
                last.setDirtyInfo(new Rename(FilePath.of(source), 1.0));
                if (removed.contains(source)) {
                    renamed.add(source);
                }
            } else if (line.length() > 2) {
                last = new RefTarget(FilePath.of(line.substring(2)), TreeEntryKind.file);
                // A becomes ADDED and R becomes DELETED; any other status letter, such as M,
                // becomes MODIFIED.
                last.setRefMode(line.charAt(0) == 'A' ? ModificationType.ADDED : line.charAt(0) == 'R' ? ModificationType.DELETED : ModificationType.MODIFIED);
                last.setLocalRef(changeset);
                files.add(last);
            }
        }
        // Drops the DELETED entry of each renamed source, so the example above lists only b, as a
        // rename.
        files.removeIf(file -> file.getRefMode() == ModificationType.DELETED && renamed.contains(file.getEffectiveRef().getPath()));
        return files;
    }

    /** Reads the changesets with `hg log` of the given executable; in a background thread. */
    @NotNull
    static List<String[]> readLog(@NotNull HgExecutable executable, @NotNull File workTree, @NotNull FilePath path, @NotNull LogScope scope,
                                  @NotNull CancellationChecker cancellationChecker) throws AppException {
        final List<String> parameters = new ArrayList<>();
        parameters.add("--template");
        // The doubled backslashes leave \t and \n in the template for hg to turn into a tab and a
        // newline. desc|json escapes the description, so tabs and newlines in a message cannot
        // break the line or field split. hgdate gives the seconds and the timezone offset,
        // separated by a space.
        parameters.add("{node}\\t{p1node}\\t{p2node}\\t{branch}\\t{join(tags, ' ')} {join(bookmarks, ' ')}\\t{author}\\t{date|hgdate}\\t{phase}\\t{desc|json}\\t{rev}\\t{graphnode}\\n");
        // The working-copy scope limits the log to the ancestors of the working directory's
        // parent, newest first.
        if (scope == LogScope.WORKING_COPY) {
            parameters.add("-r");
            parameters.add("reverse(::.)");
        }
        // A non-empty path restricts the log to that file and follows it across copies and
        // renames.
        if (!path.getPath().isEmpty()) {
            parameters.add("--follow");
            parameters.add(path.getPath());
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        if (executable.execute("log", workTree, output, errors, NullInputStream.INSTANCE, "", cancellationChecker, LineListener.NULL,
                               parameters.toArray(new String[0])) != 0) {
            throw new AppException("hg log failed in " + workTree + ": " + new String(errors.toByteArray(), StandardCharsets.UTF_8).trim());
        }
        final List<String[]> changesets = new ArrayList<>();
        for (String line : new String(output.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            // The split limit keeps any tab beyond the tenth inside the last field; a line with
            // fewer than FIELDS fields, such as the empty one after the final newline, is skipped.
            final String[] fields = line.split("\t", FIELDS);
            if (fields.length == FIELDS) {
                changesets.add(fields);
            }
        }
        return changesets;
    }

    /**
     * Builds the commit graph of the changesets, lays it out and shows its rows; a changeset's parents are its nearest
     * ancestors among them, found through the parents of all changesets.
     */
    void show(@NotNull List<String[]> changesets, @NotNull List<String[]> all) {
        // Must run on the UI thread, and the graph is rebuilt from scratch on every call.
        GuiTheme.checkUiThread();
        graph.clear();
        // Indexes all changesets, including ones that are not listed, so listedParents can look up
        // an unlisted parent's own parents.
        final Map<String, String[]> byNode = new HashMap<String, String[]>();
        for (String[] changeset : all) {
            byNode.put(changeset[0], changeset);
        }
        // The selection is read before the rows are replaced, so it can be restored by commit id
        // further down.
        final CommitRow selected = (CommitRow)commits.getSelectedCommit();
        listed.clear();
        for (String[] changeset : changesets) {
            listed.put(changeset[0], changeset);
        }
        for (String[] changeset : changesets) {
            final Commit id = new Commit(changeset[0], null);
            final List<Commit> parents = new ArrayList<Commit>();
            // Each changeset gets a fresh visited set, so an ancestor walked for one changeset is
            // not skipped for the next.
            for (String parent : listedParents(changeset, byNode, listed.keySet(), new HashSet<String>())) {
                parents.add(new Commit(parent, null));
            }
            final GraphNode node = node(id);
            // Field 6 is "seconds offset", and only the seconds are used, times 1000 for a Date.
            // The description is decoded from its JSON string, and a phase other than draft or
            // secret is taken as public.
            node.setEntry(new HgLogEntry(id, parents, changeset[5], new Date(Long.parseLong(changeset[6].split(" ")[0]) * 1000L),
                                         (String)org.json.simple.JSONValue.parse(changeset[8]), changeset[3], changeset[7].equals("draft") ? Phase.DRAFT : changeset[7].equals("secret") ? Phase.SECRET : Phase.PUBLIC));
            // Tags and bookmarks share field 4 and are all added as tag refs; the tip pseudo-tag
            // and the empty pieces left by extra spaces are skipped.
            for (String name : changeset[4].trim().split(" ")) {
                if (!name.isEmpty() && !name.equals("tip")) {
                    node.addRef(new CommitRef.Named(RefName2.fromName(Constants.R_TAGS + name)));
                }
            }
            for (Commit parent : parents) {
                node.addParent(node(parent));
            }
            graph.addNode(node);
        }
        // Only nodes that were given an entry are laid out.
        final List<GraphNode> shown = new ArrayList<GraphNode>();
        for (Object node : graph.getNodes()) {
            if (((GraphNode)node).getEntry() != null) {
                shown.add((GraphNode)node);
            }
        }
        commits.setCommits(new GraphLayouter(new GraphModelFactory(), new LayoutSettings()).layout(new HashSet<GraphNode>(shown), this));
        // If a row was selected before, the row with the same commit id is selected again, and its
        // details and files are shown.
        for (Object row : selected != null && selected.getCommitId() != null ? commits.getAllCommits() : new ArrayList<Object>()) {
            if (selected.getCommitId().equals(((CommitRow)row).getCommitId())) {
                commits.select((CommitRow)row);
                detailsPanel.setSelection((CommitRow)row, false);
                showFiles((CommitRow)row);
            }
        }
        actionContext.selectionChanged();
        // Columns of width 0 stay as they are, so packing never widens a zero-width column; the
        // others fit their new content.
        for (TableColumn column : commits.view.getTable().getColumns()) {
            if (column.getWidth() > 0) {
                column.pack();
            }
        }
        show();
    }

    /**
     * Finds a changeset's nearest listed ancestors. Each of its two parents is kept if it is
     * listed; otherwise, if byNode knows it, it is replaced by its own nearest listed ancestors,
     * and if byNode does not know it, it is dropped. The all-zero hash hg writes for a missing
     * parent is skipped, and so is any hash already visited, so shared ancestors of a merge are
     * walked once. Example: listed {C, A}, with C's parent B unlisted and B's parent A, gives C
     * the parent list [A].
     */
    @NotNull
    private static Set<String> listedParents(@NotNull String[] changeset, @NotNull Map<String, String[]> byNode, @NotNull Set<String> listed,
                                             @NotNull Set<String> visited) {
        // Insertion order keeps first-parent ancestors ahead of second-parent ones, and duplicates
        // are dropped.
        final Set<String> parents = new LinkedHashSet<String>();
        for (int i = 1; i <= 2; i++) {
            final String parent = changeset[i];
            if (parent.matches("0*") || !visited.add(parent)) {
                continue;
            }
            if (listed.contains(parent)) {
                parents.add(parent);
            } else if (byNode.containsKey(parent)) {
                parents.addAll(listedParents(byNode.get(parent), byNode, listed, visited));
            }
        }
        return parents;
    }

    /**
     * Returns the graph's node for the id, or creates one with no entry and adds it as pending;
     * since hg lists changesets newest first, a parent is met as a parent before its own line is
     * processed.
     */
    @NotNull
    private GraphNode node(@NotNull Commit id) {
        GraphNode node = (GraphNode)graph.getNode(id);
        if (node == null) {
            node = new GraphNode(id, null, null, false);
            graph.addPending(node);
        }
        return node;
    }
}
