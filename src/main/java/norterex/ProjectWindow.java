/*
 * Builds the SWT window of one project and wires each of its menu and toolbar actions to Git or
 * Mercurial work on the project's roots. The constructor lays out a toolbar, the content area and
 * a status panel in one column, registers the actions in the menu catalog's registry, then builds
 * the menu bar and toolbar from them. Many actions test whether the first project root is a Git
 * working tree and either hand off to a dialog-based Git context or run their own job. Jobs run
 * off the UI thread through runInBackground or runRemoteJob, which open a task in the Output view
 * and point the shared volatile `output` field at it. When the job ends they reset that field,
 * report any failure and post a refresh of the content back to the UI thread.
 */
package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.DialogFactory;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.LayoutSettings;


/**
 * A project tab whose content is the RepositoryContent built in the constructor; it answers to its
 * superclass as both context and owner window.
 */
public final class ProjectWindow extends ProjectViewTab {
    private final AppContext app;
    /**
     * Holds the action registry, menu bar and toolbar builders; every action the window registers
     * lives in its registry.
     */
    private final MenuCatalog menus = new MenuCatalog();
    private final RepositoryContent content;
    private final ToolBarAdapter toolBar;
    private final StatusPanel statusPanel;
    private final OutputPanel outputPanel = new OutputPanel(() -> true);
    /**
     * The name of the current layout: isReviewLayout reads it and the layout actions from
     * registerLayout set it.
     */
    private final LayoutSettings layout = new LayoutSettings();
    /**
     * Gives access to the selected repository's state: Git stashes, the working tree state, the
     * Mercurial selection and the pending commit message.
     */
    private final ProjectActionContext actionContext;
    // where the git and hg commands of the running job write: its task in the Output view
    private volatile OutputHandler output = OutputHandler.QUIET;
    /**
     * Serves both as the executable manager and as the directory holder of the opener below, so it
     * must exist before the opener.
     */
    private final ProjectOpenServices openServices;
    private final RepositoryOpener opener;

    /**
     * The order matters: content needs the file toolbar, the actions need content, the menu bar
     * needs every action, and the toolbar must exist before the view toggle is asked about it.
     */
    public ProjectWindow(@NotNull AppContext app, boolean noRepositoryLayout) {
        super(app);
        this.app = app;
        // Needs `this`, so the window's fields it reads later (status and output panels) are only
        // used once a command runs, not here.
        openServices = new ProjectOpenServices(app, this);
        opener = new RepositoryOpener(openServices, openServices, app.getSettingsManager().getProjects(), app.getProjectWindows(), menus.getActionLabelResolver());
        register(app.getIndex());

        final Shell shell = getShell();
        // Zero margins and spacing let the toolbar, content control and status panel stack flush
        // in the shell's single column.
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);

        final ToolbarBuilder fileToolbar = menus.createFileToolbar();
        // Loads the stored toolbar layout into the builder before content and the Customize action
        // use it.
        fileToolbar.store(app.getSettingsManager().getToolbar());
        content = new RepositoryContent(this, app, fileToolbar);

        final ActionRegistry actions = menus.getActionRegistry();
        // registerCustomize applies the stored accelerators to the registry's items at once, so
        // the window's own actions are registered before it.
        registerActions(actions);
        registerCustomize(actions, fileToolbar);
        final ProjectContext projectContext = new ProjectContext(content);
        actionContext = new ProjectActionContext(app, this, content);
        // The toggle's getToolBar reads the `toolBar` field lazily, so it only works after that
        // field is assigned further down.
        final ToolBarVisibilityToggle viewToolBar = createViewToolBar(fileToolbar);
        // Registers the default actions next to the window's own ones in the same registry.
        new ProjectActionRegistry(actions, projectContext, getUiContext(), content.getTreeModel(), new ProjectSelection(this, app), content, content.getChangesView().getPreview(), app,
                viewToolBar, actionContext, app);
        // Built only after every action is registered, because the menu bar is filled from the
        // registry.
        menus.getMenuBar().createMenuBar(shell, actions, createToolsContext());

        toolBar = new ToolBarAdapter(new ToolBar(shell, SWT.FLAT | SWT.RIGHT), true);
        toolBar.getToolBar().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Setting GridData.exclude on hide and show keeps a hidden toolbar from taking a row of
        // the grid layout.
        toolBar.getToolBar().addListener(SWT.Hide, event -> ((GridData) toolBar.getToolBar().getLayoutData()).exclude = true);
        toolBar.getToolBar().addListener(SWT.Show, event -> ((GridData) toolBar.getToolBar().getLayoutData()).exclude = false);
        // Called only now that `toolBar` exists, since the toggle reaches it through the field.
        viewToolBar.updateVisibility();
        fileToolbar.add(toolBar, actions);

        // The content's control must exist before its menus and views are bound.
        final Control control = content.createControl(shell);
        content.bindMenus(actions, projectContext, app.getSettingsManager().getTools());
        // The Outgoing view's controller turns a drag of one unpushed commit onto another into a
        // reorder of that branch's commits.
        content.getOutgoingView().bind(menus.createOutgoingMenu(actions), actions, new OutgoingController() {
            @NotNull
            @Override
            public View getView() {
                return content.getOutgoingView();
            }

            @Override
            public void applyState(@NotNull Location branch, @NotNull ObjectId2 commitId, @NotNull ObjectId2 targetId, boolean before,
                                   @NotNull OutgoingCommit commit, @Nullable OutgoingCommit target, @NotNull TaskInfo info) {
                // runRemoteJob visits every project root; only roots whose Git repository root is
                // the branch's working tree get the rebase.
                runRemoteJob(info.getTitle(), (root, hg) -> {
                    if (branch.getFile().equals(Repository4.findRepositoryRoot(root, gitRunner().getFS()))) {
                        moveCommit(branch, commitId, targetId, before);
                    }
                });
            }
        });
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final NotificationCenter notifications = app.getNotifications();
        // The status panel shows times in the short time format and carries the notification
        // panel.
        statusPanel = new StatusPanel(DateFormat.getTimeInstance(DateFormat.SHORT), new NotificationPanelInstaller(
                app.getSettingsManager().getNotifications(), notifications, notifications, Icons.getNotificationsIcon()));
        statusPanel.buildPanel(this, shell).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Stops the panel's updates when the window closes so they do not run against disposed
        // widgets.
        shell.addListener(SWT.Close, event -> statusPanel.stopUpdates());

        shell.setSize(1000, 700);
        // Each activation refreshes the title, lets the content react and recomputes which toolbar
        // buttons are enabled.
        shell.addListener(SWT.Activate, event -> {
            updateTitle();
            content.onActivate();
            toolBar.refresh();
        });
        updateTitle();
    }

    @Override
    public AbstractTabPage createContext() {
        return content;
    }

    /**
     * The chosen project is stored as selected in the project list before the content shows it;
     * the toolbar is refreshed since the enablement of most actions depends on the shown session.
     */
    @Override
    public void showProject(ProjectNode repository, boolean activate) {
        app.getSettingsManager().getProjects().setSelectedProject(repository);
        content.showSession(repository, activate);
        toolBar.refresh();
    }

    @NotNull
    ProjectOpenServices getOpenServices() {
        return openServices;
    }

    @NotNull
    public StatusPanel getStatusPanel() {
        return statusPanel;
    }

    /** The window as the first-commit Mercurial operations know it: its action context, Output view and file states. */
    @NotNull
    RepositoryWindow getRepositoryWindow() {
        // A new wrapper on each call, sharing this window's action context, Output view and
        // content.
        return new RepositoryWindow(actionContext, getOutputPanel(), content);
    }

    @NotNull
    public OutputPanel getOutputPanel() {
        return outputPanel;
    }

    public boolean isReviewLayout() {
        return LayoutSettings.REVIEW.equals(layout.getLayout());
    }

    /**
     * An action that brings the content's view with the given id to the front.
     */
    private void registerView(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String viewId) {
        actions.register(new ContentComponent(viewId) {
            @Override
            protected void execute() {
                content.showView(viewId);
            }
        }, id);
    }

    /**
     * Stores the layout name first, then has the content lay itself out again, so isReviewLayout
     * already answers for the new layout.
     */
    private void registerLayout(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String name) {
        actions.register(new ContentComponent(name) {
            @Override
            protected void execute() {
                layout.setLayout(name);
                content.relayout();
            }
        }, id);
    }

    @NotNull
    @Override
    public OwnerWindow getUiContext() {
        return getRepositoryCache();
    }

    /**
     * One selected file wins; with none or several, the selected directory; without that, the
     * first root path of the session, which then must be set. Two files and no directory give the
     * first root.
     */
    @NotNull
    private File selectedFileOrRoot() {
        final List<File> files = content.getSelectedFiles();
        final File directory = content.getSelectedDirectory();
        return files.size() == 1 ? files.get(0) : directory != null ? directory : content.getSession().getRootPaths().getPaths().get(0);
    }

    /**
     * Each dialog task it starts runs with the app's settings, no failure handler, the default
     * cancellation checker and a callback owned by this window.
     */
    @NotNull
    private ModelConsumer newTaskStarter() {
        return new DialogTaskStarter(app.getSettings(), FailureHandler.NONE, CancellationChecker.DEFAULT, new DialogTaskCallback(getUiContext()));
    }

    @NotNull
    private String relativePath(@NotNull File file) {
        for (File root : content.getSession().getRootPaths()) {
            if (file.toPath().startsWith(root.toPath())) {
                return root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            }
        }
        return file.getPath();
    }

    // the remote job on each project root off the UI thread, with the Git or Mercurial root; failures in an error dialog, then a refresh
    private void runRemoteJob(@NotNull String title, @NotNull RemoteJob job) {
        // Without a shown project nothing happens, not even the busy state.
        final ProjectNode project = content.getSession();
        if (project == null) {
            return;
        }
        // Busy state and message are set on the calling UI thread, before the job is queued.
        statusPanel.setBusy(true);
        statusPanel.setCloneMessage(title + "...");
        app.getSettings().submit(() -> {
            // Opened on the worker thread; from here the job's git and hg commands write into this
            // task.
            final TaskResult task = startOutput(title);
            boolean success = false;
            try {
                for (File root : project.getRootPaths()) {
                    // A Git root gets no Mercurial factory, and neither does a root with no
                    // Mercurial root found, so jobs see null hg for both.
                    final File hgRoot = isGit(root) ? null : AppConstants.findHgRoot(root);
                    final CommandFactory2 hg = hgRoot == null ? null : app.getHgServices().createFactory(new FileLocation(hgRoot), 0, getUiContext());
                    try {
                        job.run(root, hg);
                    } finally {
                        if (hg != null) {
                            hg.close();
                        }
                    }
                }
                // Reached only when every root ran; the first exception skips the remaining roots.
                success = true;
            } catch (Exception e) {
                // Non-AppException failures are wrapped with the job's title in front of their
                // message.
                ExceptionReporter.report(e instanceof AppException ? (AppException) e : new AppException(title + ": " + e.getMessage(), e), true, getUiContext());
            } finally {
                finishOutput(task, success);
                statusPanel.setBusy(false);
                // The refresh is posted to the UI thread and skipped once the window's shell is
                // disposed.
                GuiTheme.executeLater(() -> {
                    if (!getShell().isDisposed()) {
                        content.refresh();
                    }
                });
            }
        });
    }

    /**
     * `root` is the project root path, not its repository root; `hg` is null for Git roots and
     * roots outside any Mercurial repository.
     */
    private interface RemoteJob {
        void run(@NotNull File root, @Nullable CommandFactory2 hg) throws Exception;
    }

    /**
     * A new runner on each call, reading the Git executable from the settings at that moment.
     */
    @NotNull
    private GitRunner gitRunner() {
        // each git command is watched by the hanging process detector, which asks whether to stop one that stays silent
        final ScriptFactory hangingDetector = (dir, value, name) -> new CombinedHangingDetector(NullScriptRunner.instance.create(dir, value, name),
                NullScriptRunner.instance.create(dir, value, name), app.getSettings(), new CommunicationCounter(getUiContext()), getUiContext());
        return new GitRunner(app.getSettingsManager().getSettings().getGitSettings().getExecutable(), app.getSettings(), hangingDetector, GitRunnerListener.DEFAULT);
    }

    // runs git with the arguments in the root; its output
    @NotNull
    private String git(@NotNull File root, @NotNull String... args) throws AppException {
        // Stdout and stderr are captured whole and written to the job's task only after git ends.
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        final java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        // args[0] goes as the command and the rest as its arguments, so args must not be empty;
        // stdin is empty. For git(root, "rebase", "--abort") the command is "rebase" and the
        // argument "--abort".
        final int exitCode = gitRunner().run(args[0], root, out, err, new java.io.ByteArrayInputStream(new byte[0]), null, null, output, java.util.Arrays.copyOfRange(args, 1, args.length));
        // Stdout lines go to the task before stderr lines, each through writeOutput, which drops
        // blank lines.
        writeOutput(out.toString(), false);
        writeOutput(err.toString(), true);
        // A non-zero exit becomes an AppException naming the full command, with the trimmed stderr
        // as its detail.
        if (exitCode != 0) {
            throw new AppException("git " + String.join(" ", args) + " failed.", err.toString().trim());
        }
        // Trimmed, so one-line answers such as a branch name can be used directly.
        return out.toString().trim();
    }

    // rewrites the branch's commits not pushed yet with the commit moved next to the target: above it (before) or below it, as the Outgoing view lists them
    private void moveCommit(@NotNull Location branch, @NotNull ObjectId2 commitId, @NotNull ObjectId2 targetId, boolean before) throws AppException {
        // The branch's commit ids in the Outgoing view's order, newest first; the branch is
        // matched by identity. commitId and targetId must both be among them.
        final List<ObjectId2> order = new java.util.ArrayList<ObjectId2>();
        for (OutgoingCommit outgoing : content.getOutgoingView().getCommits()) {
            if (outgoing.getBranch() == branch) {
                order.add(outgoing.getId());
            }
        }
        // Taken before reordering so the rebase base stays the parent of the branch's oldest
        // unpushed commit.
        final ObjectId2 oldest = order.get(order.size() - 1);
        order.remove(commitId);
        // Example with order [C, B, A] (A oldest), moving A before C: A is removed giving [C, B],
        // inserted at index 0 giving [A, C, B]; with before false it would go to index 1.
        order.add(order.indexOf(targetId) + (before ? 0 : 1), commitId);
        final StringBuilder todo = new StringBuilder();
        for (int i = order.size() - 1; i >= 0; i--) {
            todo.append("pick ").append(order.get(i).getValue()).append("\\n");
        }
        try {
            git(branch.getFile(), "-c", "sequence.editor=printf '" + todo + "' >", "rebase", "-i", oldest.getValue() + "^");
        } catch (AppException e) {
            // A rebase-merge directory means the failed rebase is still in progress; it is aborted
            // so the branch returns to its state before the exception is rethrown.
            if (new File(Repository4.findGitDir(branch.getFile()), "rebase-merge").isDirectory()) {
                git(branch.getFile(), "rebase", "--abort");
            }
            throw e;
        }
    }

    // the remotes of the Git root, the tracked one first (for Mercurial its default path)
    @NotNull
    private String[] remotes(@Nullable File root) {
        // Any non-Git root, null included, answers with the selected Mercurial repository's paths,
        // or just "default" when none is selected.
        if (!isGit(root)) {
            final LocalRepository hg = actionContext.getHgSelection().getRepository();
            return hg == null ? new String[] {"default"} : ((List<?>) hg.getPathConfig().getPaths2()).stream().map(path -> ((PathEntry) path).getPath()).toArray(String[]::new);
        }
        // The remote that branch.<current branch>.remote names, then every configured remote
        // sorted by name. Example: remotes origin and upstream with upstream tracked give
        // [upstream, origin].
        final org.eclipse.jgit.lib.Config config = gitRunner().getConfig(root);
        final String tracked = config.getString("branch", currentBranch(root), "remote");
        final List<String> result = new java.util.ArrayList<String>(new java.util.TreeSet<String>(config.getSubsections("remote")));
        if (tracked != null && result.remove(tracked)) {
            result.add(0, tracked);
        }
        return result.toArray(new String[0]);
    }

    private boolean isGit(@Nullable File root) {
        // Searches from the root for a Git repository, so a root nested inside a Git working tree
        // also counts.
        return root != null && Repository4.findRepositoryRoot(root, gitRunner().getFS()) != null;
    }

    /**
     * The short name of HEAD's branch; an empty string for non-Git roots and for a detached HEAD,
     * where symbolic-ref fails.
     */
    @NotNull
    private String currentBranch(@Nullable File root) {
        try {
            return isGit(root) ? git(root, "symbolic-ref", "--short", "HEAD") : "";
        } catch (AppException e) {
            return "";
        }
    }

    /**
     * Enablement is checked on each call, so it follows the currently shown project: any first
     * root enables it, and gitOnly further needs that root to be Git.
     */
    private void registerRemote(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, boolean gitOnly, @NotNull Runnable job) {
        actions.register(new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return firstRoot() != null && (!gitOnly || isGit(firstRoot()));
            }

            @Override
            protected void execute() {
                job.run();
            }
        }, id);
    }

    @Nullable
    private File firstRoot() {
        return content.getFirstRoot();
    }

    // pulls (merging or rebasing) from the remote into the current branch of a Mercurial root (a Git root of the project pulls through the Pull dialog)
    private void pull(@Nullable CommandFactory2 hg, @NotNull String remote, boolean rebase, boolean update) throws AppException {
        // A Git root passes null, so this does nothing there.
        if (hg != null) {
            hg.createPushCommand().pull(remote, rebase, update, output, null, null);
        }
    }

    // pushes the current branch of a Mercurial root to the target branch of the remote (null: its default path), forced (new branches and heads) if asked; a Git root pushes through the Push dialog
    private void push(@Nullable CommandFactory2 hg, @Nullable String remote, @Nullable String target, boolean force) throws AppException {
        if (hg != null) {
            // A null remote means the "default" path and a null target no explicit branch.
            hg.createAddCommand().push(remote != null ? remote : "default", force, target != null ? new RefName3(target) : null, PushTarget.BRANCH, output, null, null);
        }
    }

    // a dialog of labelled fields (editable drop-downs, the first choice preset) with the buttons and Cancel; the chosen button's index and the texts go to the action
    private void askRemote(@NotNull String title, @NotNull String[] labels, @NotNull String[][] choices, @NotNull String[] buttons, @NotNull java.util.function.BiConsumer<Integer, String[]> action) {
        // A modal child of the window's shell; the action runs later from a button's listener,
        // since open does not wait for the dialog to close.
        final Shell dialog = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(title);
        // Two columns: each label sits to the left of its field.
        dialog.setLayout(new GridLayout(2, false));
        final org.eclipse.swt.widgets.Combo[] fields = new org.eclipse.swt.widgets.Combo[labels.length];
        for (int i = 0; i < labels.length; i++) {
            new org.eclipse.swt.widgets.Label(dialog, SWT.NONE).setText(labels[i]);
            fields[i] = new org.eclipse.swt.widgets.Combo(dialog, SWT.DROP_DOWN);
            fields[i].setItems(choices[i]);
            // The first choice is preset; with no choices the field starts empty and accepts free
            // text.
            fields[i].setText(choices[i].length > 0 ? choices[i][0] : "");
            fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        final org.eclipse.swt.widgets.Composite bar = new org.eclipse.swt.widgets.Composite(dialog, SWT.NONE);
        // One equal column per button plus Cancel; the bar spans both dialog columns and sits at
        // the right edge.
        bar.setLayout(new GridLayout(buttons.length + 1, true));
        bar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        // Runs one more time than there are buttons: that last index, equal to buttons.length, is
        // Cancel.
        for (int i = 0; i <= buttons.length; i++) {
            final int index = i;
            final org.eclipse.swt.widgets.Button button = new org.eclipse.swt.widgets.Button(bar, SWT.PUSH);
            button.setText(i < buttons.length ? buttons[i] : "Cancel");
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            button.addListener(SWT.Selection, event -> {
                // The texts are read before close, since closing the shell disposes its fields.
                final String[] values = Arrays.stream(fields).map(field -> field.getText().trim()).toArray(String[]::new);
                dialog.close();
                // Cancel only closes the dialog; the action never sees it.
                if (index < buttons.length) {
                    action.accept(index, values);
                }
            });
            // The first button is the default, so Enter chooses it.
            if (i == 0) {
                dialog.setDefaultButton(button);
            }
        }
        dialog.pack();
        // At least 480 pixels wide, whatever the packed width.
        dialog.setSize(Math.max(480, dialog.getSize().x), dialog.getSize().y);
        dialog.open();
    }

    // the message kept for the next commit of the selected repository, which the Commit Message view edits
    @Nullable
    FileBackedSetting pendingMessage() {
        return actionContext.getPendingMessage();
    }

    // runs hg with the arguments in the root; its output
    @NotNull
    private String hg(@NotNull File root, @NotNull String... args) throws AppException {
        // The copy keeps the caller's array intact while "hg" is put in front; the full command
        // line goes to the task first.
        final List<String> command = new java.util.ArrayList<String>(Arrays.asList(args));
        command.add(0, "hg");
        output.onLines(command);
        try {
            // Stderr is merged into stdout, so failures show up in the same text.
            final Process process = new ProcessBuilder(command).directory(root).redirectErrorStream(true).start();
            // All output is read before waitFor, so the process cannot stall on a full pipe; this
            // local `output` hides the field.
            final String output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
            writeOutput(output, false);
            if (process.waitFor() != 0) {
                throw new AppException("hg " + String.join(" ", args) + " failed.", output);
            }
            return output;
        } catch (java.io.IOException | InterruptedException e) {
            // I/O and interrupt failures become AppExceptions like a failed command.
            throw new AppException(e);
        }
    }

    // the Git or Mercurial root of the first project root
    @Nullable
    private File repositoryRoot() {
        final File root = firstRoot();
        // A first root holding .git is the root itself; otherwise the Mercurial root found from
        // it, which can be null.
        return root == null || new File(root, ".git").exists() ? root : AppConstants.findHgRoot(root);
    }

    private interface Job {
        void run() throws Exception;
    }

    // a task of the job in the Output view, its commands' output going there until it is finished
    @NotNull
    private TaskResult startOutput(@NotNull String title) {
        final TaskResult task = outputPanel.createTask(new TaskInfo(title));
        // Set on the worker thread; the field is volatile so the commands that the job starts next
        // see this task's handler.
        output = task.getTask().getOutputHandler();
        return task;
    }

    private void finishOutput(@NotNull TaskResult task, boolean success) {
        // Reset before the task finishes, so later commands outside any job write nowhere.
        output = OutputHandler.QUIET;
        task.finish(null, success);
    }

    // the lines of a command's output to the running job's task
    private void writeOutput(@NotNull String text, boolean error) {
        // \R splits on any line break; empty lines are skipped.
        for (String line : text.split("\\R")) {
            if (!line.isEmpty()) {
                if (error) {
                    output.onStderr(line);
                } else {
                    output.onStdout(line);
                }
            }
        }
    }

    // the job off the UI thread; a failure in an error dialog, then a refresh of the table
    private void runInBackground(@NotNull String title, @NotNull Job job) {
        // Unlike runRemoteJob it needs no shown project and sets no status message.
        statusPanel.setBusy(true);
        app.getSettings().submit(() -> {
            final TaskResult task = startOutput(title);
            boolean success = false;
            try {
                job.run();
                success = true;
            } catch (Exception e) {
                ExceptionReporter.report(e instanceof AppException ? (AppException) e : new AppException(title + ": " + e.getMessage(), e), true, getUiContext());
            } finally {
                finishOutput(task, success);
                statusPanel.setBusy(false);
                GuiTheme.executeLater(() -> {
                    if (!getShell().isDisposed()) {
                        content.refresh();
                    }
                });
            }
        });
    }


    /**
     * The action context is told first so the toolbar's refresh sees enablement computed from the
     * new selection.
     */
    void refreshToolBar() {
        actionContext.selectionChanged();
        toolBar.refresh();
    }

    /**
     * `root` is the repository root and the paths are relative to it; `hg` is null for a Git
     * repository.
     */
    private interface FilesJob {
        void run(@NotNull Location root, @NotNull List<FilePath> paths, @Nullable CommandFactory2 hg) throws Exception;
    }

    private void registerFilesJob(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, boolean gitOnly, @NotNull FilesJob job) {
        actions.register(new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                // Needs a selection; gitOnly actions also need the first root, not every root, to
                // be Git.
                return !content.getSelectedFiles().isEmpty() && (!gitOnly || isGit(firstRoot()));
            }

            @Override
            protected void execute() {
                final List<File> files = content.getSelectedFiles();
                // Only Delete asks for confirmation, listing each selected file by parent and
                // name; the other file jobs run at once.
                if (id != ActionIds.delete || Dialogs.confirm(getShell(), DeleteTexts.getConfirmMessage(files.stream().map(file ->
                        RepositoryFile.of(file.getParentFile(), FilePath.of(file.getName()))).collect(Collectors.toList())),
                        DeleteTexts.getRecoveryWarning(), DeleteTexts.getDeleteLabel(), true, getShell())) {
                    runFilesJob(text, files, job);
                }
            }
        }, id);
    }

    // the job on the selected files of each project root, as paths in its Git or Mercurial root
    private void runFilesJob(@NotNull String title, @NotNull List<File> files, @NotNull FilesJob job) {
        // The roots are read on the UI thread before the job is queued; the session must be set.
        final List<File> roots = content.getSession().getRootPaths().getPaths();
        runInBackground(title, () -> {
            for (File root : roots) {
                final File gitRoot = Repository4.findRepositoryRoot(root, gitRunner().getFS());
                // A Git repository is preferred; otherwise the Mercurial root, which may be null
                // and then takes no files.
                final File repo = gitRoot != null ? gitRoot : AppConstants.findHgRoot(root);
                final List<FilePath> paths = new ArrayList<FilePath>();
                for (File file : files) {
                    // Files outside this repository are left to the roots that contain them.
                    if (repo != null && file.toPath().startsWith(repo.toPath())) {
                        paths.add(FilePaths.of(repo, file));
                    }
                }
                // Roots that hold none of the selected files get neither a job nor a factory.
                if (!paths.isEmpty()) {
                    final CommandFactory2 hg = gitRoot != null ? null : app.getHgServices().createFactory(new FileLocation(repo), 0, getUiContext());
                    try {
                        job.run(new FileLocation(repo), paths, hg);
                    } finally {
                        if (hg != null) {
                            hg.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * The anonymous subclass does its work in its instance initializer, so creating it runs the
     * git command over the resolved paths with the extra arguments, writing to the current task.
     */
    private void gitFiles(@NotNull Location root, @NotNull String command, @NotNull List<FilePath> paths, @NotNull String... args) {
        new RepositoryOperation2(root, gitRunner()) {
            {
                runInBatches(command, resolveEntries(paths), Arrays.asList(args), output, FailureHandler.NONE);
            }
        };
    }

    // appends the files to .gitignore, for Mercurial to .hgignore as rooted regular expressions
    private static void ignore(@NotNull Location root, @NotNull List<FilePath> paths, @Nullable CommandFactory2 hg) throws java.io.IOException {
        // A null `hg` marks a Git repository.
        final File file = new File(root.getFile(), hg == null ? ".gitignore" : ".hgignore");
        final StringBuilder text = new StringBuilder(file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "");
        // A trailing newline is added first so the first new pattern starts on a line of its own.
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
        for (FilePath path : paths) {
            // Git: a leading slash anchors to the repository root and * ? [ \ are escaped, so
            // "build/a*.log" becomes "/build/a\*.log". Mercurial: every character but word
            // characters, / and - is escaped, so "src/a.b" becomes "re:^src/a\.b$".
            text.append(hg == null ? "/" + path.getPath().replaceAll("[*?\\[\\\\]", "\\\\$0") : "re:^" + path.getPath().replaceAll("[^\\w/-]", "\\\\$0") + "$").append('\n');
        }
        ContentComparator.writeFile(file, text.toString());
    }

    // the committed files back to HEAD; the added ones (not in HEAD) out of the index again
    private void discardGit(@NotNull Location root, @NotNull List<FilePath> paths) throws java.io.IOException {
        final List<FilePath> added = new ArrayList<FilePath>();
        // The JGit repository is opened only to classify the paths and is closed before any git
        // command runs.
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root.getFile(), null, gitRunner().getFS())) {
            // Null when HEAD has no commit yet; then every path counts as added.
            final org.eclipse.jgit.lib.ObjectId head = repository.resolve("HEAD^{tree}");
            for (FilePath path : paths) {
                // TreeWalk.forPath finds no entry for a path missing from HEAD's tree.
                if (head == null || org.eclipse.jgit.treewalk.TreeWalk.forPath(repository, path.getPath(), head) == null) {
                    added.add(path);
                }
            }
        }
        final List<FilePath> committed = new ArrayList<FilePath>(paths);
        committed.removeAll(added);
        if (!committed.isEmpty()) {
            // Paths known to HEAD are checked out from it, overwriting their working files.
            new CheckoutOperation2(root, gitRunner(), null, null).checkoutPaths(committed, true, output, FailureHandler.NONE);
        }
        if (!added.isEmpty()) {
            // Paths new to the index only leave it; their working files stay. With paths a (in
            // HEAD) and b (new), a is checked out and b unstaged.
            gitFiles(root, "rm", added, "--cached", "-r", "-q");
        }
    }

    // a Branch/Local job: asks for its fields (choices from the first root), then runs the job on each root off the UI thread
    private void registerBranchJob(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String title, @NotNull String[] labels,
                                   @NotNull Function<File, String[][]> choices, @NotNull String[] buttons, @NotNull BranchJob job) {
        // Revert, Squash Commits and every id containing "submodule" or starting with "flow" are
        // Git-only.
        final boolean gitOnly = id == ActionIds.revert
                || id == ActionIds.squashCommits || id.toString().contains("submodule") || id.toString().startsWith("flow");
        actions.register(new ContentComponent(title) {
            @Override
            public boolean isEnabled() {
                // Checks for .git directly in the first root, unlike isGit, which also accepts a
                // nested root.
                return firstRoot() != null && (!gitOnly || new File(firstRoot(), ".git").exists());
            }

            @Override
            protected void execute() {
                // The choices are computed from the first root each time the dialog opens.
                askRemote(title, labels, choices.apply(firstRoot()), buttons, (button, values) -> {
                    // An empty first field cancels the job; otherwise it runs on every root with
                    // the chosen button's index and all field texts.
                    if (!values[0].isEmpty()) {
                        runRemoteJob(title, (root, hg) -> job.run(root, hg, button, values));
                    }
                });
            }
        }, id);
    }

    private interface BranchJob {
        void run(@NotNull File root, @Nullable CommandFactory2 hg, int button, @NotNull String[] values) throws Exception;
    }

    // the short names of the Git refs under the prefixes (none for Mercurial), with first in front when given
    @NotNull
    private String[] refNames(@NotNull File root, @Nullable String first, @NotNull String... prefixes) {
        final List<String> names = new java.util.ArrayList<String>();
        if (first != null) {
            names.add(first);
        }
        try {
            // Only a root holding .git is asked. Example: refNames(root, "HEAD", "refs/heads",
            // "refs/tags") gives "HEAD", then names such as "main" and "v1.0".
            final String out = new File(root, ".git").exists() ? git(root, concat(new String[] {"for-each-ref", "--format=%(refname:short)"}, prefixes)) : "";
            names.addAll(out.isEmpty() ? java.util.Collections.<String>emptyList() : Arrays.asList(out.split("\n")));
        } catch (AppException e) {
            LoggerFactory.getLogger("norterex.project.branches").warn("Could not list the refs of " + root, e);
        }
        return names.toArray(new String[0]);
    }

    @NotNull
    private static String[] concat(@NotNull String[] a, @NotNull String[] b) {
        // The elements of a followed by those of b.
        final String[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private interface StashJob {
        void run(int button, @Nullable StashItem stash, @NotNull String[] values);
    }

    // a Git stash job: asks for its fields (the stashes of the repository as choices), then hands the chosen stash to the action context
    private void registerStashJob(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String title, @NotNull String[] labels,
                                  @NotNull Function<List<StashItem>, String[][]> choices, @NotNull String[] buttons, @NotNull StashJob job) {
        actions.register(new ContentComponent(title) {
            @Override
            public boolean isEnabled() {
                // Enabled while the action context has a repository selected.
                return actionContext.getRepository() != null;
            }

            @Override
            protected void execute() {
                // The stashes are read once and the choices built from that same list, so a
                // choice's index is the stash's index.
                final List<StashItem> stashes = actionContext.getStashes();
                final String[][] shown = choices.apply(stashes);
                askRemote(title, labels, shown, buttons, (button, values) -> {
                    // Matched by the exact text of the first field; typed text not in the list
                    // gives -1.
                    final int index = Arrays.asList(shown[0]).indexOf(values[0]);
                    // Save has no stash choices and runs with a null stash; Apply and Drop run
                    // only with a listed stash chosen.
                    if (id == ActionIds.stashSave || index >= 0) {
                        job.run(button, index >= 0 ? stashes.get(index) : null, values);
                    }
                });
            }
        }, id);
    }

    // the stashes as "stash@{n}: message"
    @NotNull
    private static String[][] stashChoices(@NotNull List<StashItem> stashes) {
        return new String[][] {stashes.stream().map(stash -> stash + ": " + stash.getName()).toArray(String[]::new)};
    }

    // the names of the Mercurial root's shelves
    @NotNull
    private String[][] shelfNames(@NotNull File root) {
        final File hgRoot = AppConstants.findHgRoot(root);
        // Without a Mercurial root the dialog gets one empty choice list, so the field starts
        // empty.
        if (hgRoot == null) {
            return new String[][] {{}};
        }
        try {
            // A factory just for this listing, closed right after it.
            final CommandFactory2 hg = app.getHgServices().createFactory(new FileLocation(hgRoot), 0, getUiContext());
            try {
                return new String[][] {((List<ShelfEntry>) hg.createStatusCommand().listShelves()).stream().map(ShelfEntry::getName).toArray(String[]::new)};
            } finally {
                hg.close();
            }
        } catch (AppException e) {
            LoggerFactory.getLogger("norterex.project.branches").warn("Could not list the shelves of " + root, e);
            return new String[][] {{}};
        }
    }

    private void registerBranchJobs(@NotNull ActionRegistry actions) {
        // Shared by the branch jobs, the first-commit branch actions and the cherry-pick action
        // below.
        final ProjectBranchContext branches = new ProjectBranchContext(app, this, content);
        final ProjectBranchJobs jobs = new ProjectBranchJobs(app, content, branches.getHistoryModel(), this::gitRunner,
                () -> actionContext.getHgSelection().getRepository());
        // Registers the Mercurial job first so that the next call can fetch it from the registry.
        jobs.register(actions, ActionIds.branchAdd, BranchStrings.addBranchLabel(), null, null, jobs::addHgBranch);
        // getAction is evaluated before register replaces the id, so the wrapper combines the Git
        // branch action with the job just registered; checkout and the stash ids repeat this
        // pattern.
        actions.register(gitOrHg(branches.getAction(new AddBranchHandler(branches, branches, branches.getPreferences(), view -> { }), BranchStrings.addBranchLabel()),
                actions.getAction(ActionIds.branchAdd)), ActionIds.branchAdd);
        jobs.register(actions, ActionIds.branchAddTag, BranchTexts.getAddTagCommandName(), null, jobs::addTag, jobs::addTag);
        jobs.register(actions, ActionIds.checkout, CheckOutTexts.getTitle(), null, null, jobs::updateHg);
        actions.register(gitOrHg(branches.getAction(new CheckoutLauncher(branches, content.getBranchesView().getCheckoutStore(), branches, branches), CheckOutTexts.getTitle()),
                actions.getAction(ActionIds.checkout)), ActionIds.checkout);
        final ProjectBranchActions branchActions = new ProjectBranchActions(app, this, content);
        // Git only: Mercurial's Merge and Cherry-Pick are the first-commit MergeAction and CherryPickDialog (ProjectActionRegistry)
        branchActions.register(actions, ActionIds.merge, MergeTexts.getCommandName(), branchActions::merge, null);
        // One action instance, reused by each Cherry-Pick click.
        final CherryPickAction cherryPick = new CherryPickAction(branches, branchActions, branches, branches, (key, size) -> size, branches.getPreferences());
        branchActions.register(actions, ActionIds.cherryPick, CherryPickTexts.getTitle(), () -> branchActions.cherryPick(actionContext, cherryPick), null);
        jobs.register(actions, ActionIds.branchRename, BranchStrings.renameTitle(), jobs::canRename, jobs::rename, null);
        jobs.register(actions, ActionIds.branchDelete, BranchStrings.deleteTitle(), jobs::canDelete, jobs::delete, jobs::deleteHgTag);
        jobs.register(actions, ActionIds.branchSetTracking, BranchTexts.getSetTrackingLabel().replace("...", ""), jobs::canSetTracking, jobs::setTracking, null);
        jobs.register(actions, ActionIds.branchResetTracking, BranchTexts.getResetTrackingLabel(), jobs::canResetTracking, jobs::resetTracking, null);
        jobs.register(actions, ActionIds.branchClose, BranchTexts.getCloseLabel().replace("...", ""), null, null, jobs::closeHgBranch);
        // An empty message becomes null through emptyToNull.
        registerStashJob(actions, ActionIds.stashSave, StashTexts.getCommandName(), new String[] {"Message:"}, stashes -> new String[][] {{}},
                new String[] {StashTexts.getCommandName()}, (button, stash, values) -> actionContext.saveStash(Strings.emptyToNull(values[0])));
        // Button index 1 is "Apply and Drop".
        registerStashJob(actions, ActionIds.stashApply, StashTexts.getApplyCommandName(), new String[] {"Stash:"}, ProjectWindow::stashChoices,
                new String[] {StashTexts.getApplyCommandName(), "Apply and Drop"}, (button, stash, values) -> actionContext.applyStash(stash, button == 1));
        registerStashJob(actions, ActionIds.stashDrop, StashTexts.getDropCommandName(), new String[] {"Stash:"}, ProjectWindow::stashChoices,
                new String[] {StashTexts.getDropCommandName()}, (button, stash, values) -> actionContext.dropStash(stash));
        // Mercurial: the shelves of the first-commit ShelveCommand, applied (and dropped) or dropped
        final ContentComponent gitApply = actions.getAction(ActionIds.stashApply);
        // The Git stash actions are taken here, gitApply as well, before the shelf jobs below take
        // the same ids.
        final ContentComponent gitDrop = actions.getAction(ActionIds.stashDrop);
        registerBranchJob(actions, ActionIds.stashApply, StashTexts.getApplyCommandName(), new String[] {"Shelf:"}, this::shelfNames,
                new String[] {StashTexts.getApplyCommandName(), "Apply and Drop"}, (root, hg, button, values) -> {
                    if (hg != null) {
                        // Button index 1 drops the shelf after applying it.
                        hg.createStatusCommand().unshelve(values[0], button == 1, output);
                    }
                });
        actions.register(gitOrHg(gitApply, actions.getAction(ActionIds.stashApply)), ActionIds.stashApply);
        registerBranchJob(actions, ActionIds.stashDrop, StashTexts.getDropCommandName(), new String[] {"Shelf:"}, this::shelfNames,
                new String[] {StashTexts.getDropCommandName()}, (root, hg, button, values) -> {
                    if (hg != null) {
                        hg.createStatusCommand().deleteShelve(values[0]);
                    }
                });
        actions.register(gitOrHg(gitDrop, actions.getAction(ActionIds.stashDrop)), ActionIds.stashDrop);
        branchActions.register(actions, ActionIds.reset, ResetTexts.getTitle(), branchActions::reset, null);
        // The only preset choice is HEAD, but any revision can be typed.
        registerBranchJob(actions, ActionIds.revert, RevertTexts.getCommandName(), new String[] {"Commit:"}, root -> new String[][] {{"HEAD"}},
                new String[] {RevertTexts.getCommandName()}, (root, hg, button, values) -> {
            // rev-list --parents -n1 prints the commit followed by its parents, so a merge gives
            // three ids, e.g. "c p1 p2".
            final String[] ids = git(root, "rev-list", "--parents", "-n1", values[0]).split(" ");
            final ObjectId2 commit = CommitIds.fromString(ids[0]);
            final List<ObjectId2> parents = Arrays.stream(ids).skip(1).map(CommitIds::fromString).collect(Collectors.toList());
            final RevertCommand revert = new RevertCommand(new FileLocation(root), gitRunner());
            // A commit with fewer than two parents is reverted without a mainline.
            if (parents.size() < 2) {
                revert.revert(commit, null, true, output);
                return;
            }
            // For a merge the user picks a parent; the revert runs from the chooser's callback
            // with the mainline it reports.
            final ParentChooser chooser = ParentChooser.create(RevertTexts.getCommandName(), parents, null, getUiContext());
            chooser.setAction(new CherryPickParentChoice((selection, commits, mainline, goesIntoMaster) -> revert.revert(commit, mainline, true, output), chooser, null,
                    new SelectedCommit() {
                        @Override
                        public ObjectId2 getId() {
                            return commit;
                        }

                        @NotNull
                        @Override
                        public List<ObjectId2> getParentIds() {
                            return parents;
                        }
                    }, null));
        });
    }

    // the first-commit action on a Git working tree, else the window's job on a Mercurial one
    @NotNull
    private ContentComponent gitOrHg(@NotNull ContentComponent git, @NotNull ContentComponent hg) {
        return new ContentComponent(git.getText()) {
            @Override
            public boolean isEnabled() {
                // Enabled if the Git action is, or if the first root is not Git and the Mercurial
                // job is.
                return git.isEnabled() || !isGit(firstRoot()) && hg.isEnabled();
            }

            // The Git action is run whenever it is enabled at click time, otherwise the Mercurial
            // job.
            @Override
            protected void execute() {
                (git.isEnabled() ? git : hg).onClick();
            }
        };
    }

    private void registerRebaseJobs(@NotNull ActionRegistry actions) {
        final ProjectBranchActions branchActions = new ProjectBranchActions(app, this, content);
        // The label keeps no trailing "...".
        final String headTo = RebaseTexts.getRebaseHeadToLabel().replace("...", "");
        // Git only: Mercurial's rebase HEAD to, rebase to HEAD and continue are the first-commit RebaseSelectionDialog and RebaseContinueOperation (ProjectActionRegistry)
        branchActions.register(actions, ActionIds.rebaseHeadTo, headTo, branchActions::rebaseHeadTo, null);
        final String toHead = RebaseTexts.getRebaseToHeadLabel().replace("...", "");
        // Asks for a branch, tag or remote ref of the first root, then rebases onto HEAD up to it;
        // an empty field does nothing.
        branchActions.register(actions, ActionIds.rebaseToHead, toHead, () -> askRemote(toHead, new String[] {"Commits up to:"},
                new String[][] {refNames(firstRoot(), null, "refs/heads", "refs/tags", "refs/remotes")}, new String[] {toHead}, (button, values) -> {
            if (!values[0].isEmpty()) {
                branchActions.rebaseToHead(values[0]);
            }
        }), null);
        // while a rebase runs in the Git repository or the Mercurial working copy
        final java.util.function.BooleanSupplier rebasing = () -> actionContext.getWorkingTreeState() == WorkingTreeState.REBASING
                || actionContext.getHgSelection().getRepository() != null && actionContext.getHgSelection().getRepository().getState() == MergeState.REBASING;
        // Continue, Abort and Skip stay enabled only while `rebasing` holds.
        branchActions.register(actions, ActionIds.rebaseContinue, RebaseTexts.getContinueLabel(), branchActions::continueRebase, null, rebasing);
        // The Mercurial side of Abort runs rebaseAbort on each root that has a factory.
        branchActions.register(actions, ActionIds.rebaseAbort, RebaseTexts.getAbortLabel(), branchActions::abortRebase,
                () -> runRemoteJob(RebaseTexts.getAbortLabel(), (root, hg) -> {
                    if (hg != null) {
                        hg.createHistoryCommand().rebaseAbort(output);
                    }
                }), rebasing);
        branchActions.register(actions, ActionIds.rebaseSkip, RebaseTexts.getSkipLabel(), branchActions::skipRebase, null, rebasing);
        // Choices are the 20 commits below HEAD as "hash subject", so the oldest that can be
        // chosen is HEAD's parent; the second field starts empty.
        registerBranchJob(actions, ActionIds.squashCommits, "Squash Commits", new String[] {"Oldest Commit:", "Message:"}, root -> {
            String log = "";
            try {
                log = new File(root, ".git").exists() ? git(root, "log", "-20", "--skip=1", "--format=%h %s") : "";
            } catch (AppException e) {
                LoggerFactory.getLogger("norterex.project.branches").warn("Could not list the commits of " + root, e);
            }
            return new String[][] {log.isEmpty() ? new String[0] : log.split("\n"), {}};
        }, new String[] {"Squash"}, (root, hg, button, values) -> {
            // The base is the chosen commit's parent: "abc1234 Fix" gives "abc1234^".
            final String base = values[0].split(" ")[0] + "^";
            // An empty message becomes the full messages of base..HEAD, oldest first.
            final String message = values[1].isEmpty() ? git(root, "log", "--reverse", "--format=%B", base + "..HEAD") : values[1];
            // commit-tree makes one commit with HEAD's tree on top of the base; reset --soft moves
            // the branch to it, keeping index and working tree. With A-B-C-D at HEAD and C chosen,
            // C and D become one commit on B.
            git(root, "reset", "--soft", git(root, "commit-tree", "HEAD^{tree}", "-p", base, "-m", message));
        });
    }

    // moves the selected file or directory of the repository to the new path with git mv / hg rename, an unversioned one plainly
    private void renameFile(@NotNull File repoRoot, @NotNull String from, @NotNull String to) throws Exception {
        final File target = new File(repoRoot, to);
        // Missing parent directories of the new path are created first.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        final boolean git = new File(repoRoot, ".git").exists();
        // Git: ls-files prints nothing for an untracked path. Mercurial: status -un prints the
        // path only when it is unknown. Those paths are moved without the tool.
        if (git ? git(repoRoot, "ls-files", "--", from).isEmpty() : !hg(repoRoot, "status", "-un", "--", from).isEmpty()) {
            java.nio.file.Files.move(new File(repoRoot, from).toPath(), target.toPath());
        } else if (git) {
            git(repoRoot, "mv", "--", from, to);
        } else {
            hg(repoRoot, "rename", "--", from, to);
        }
    }

    // the draft commits of the Mercurial working copy's ancestry, newest first, as "id subject"
    @NotNull
    private String[] outgoingCommits(@Nullable File root) {
        try {
            // A null root yields no choices.
            if (root == null) {
                return new String[0];
            }
            // Draft ancestors of the working directory's parent, newest first, one "shorthash
            // subject" line each.
            final String log = hg(AppConstants.findHgRoot(root), "log", "-r", "reverse(::. and draft())", "--template", "{node|short} {desc|firstline}\\n");
            return log.isEmpty() ? new String[0] : log.split("\n");
        } catch (AppException e) {
            // A failure is logged and the dialog offers no commits.
            LoggerFactory.getLogger("norterex.project.push").warn("Could not list the outgoing commits of " + root, e);
            return new String[0];
        }
    }

    private void registerMoreJobs(@NotNull ActionRegistry actions) {
        final String renameTitle = EditTexts.getLabel().replace("...", "");
        actions.register(new ContentComponent(renameTitle) {
            @Override
            public boolean isEnabled() {
                // Exactly one selected file and a Git or Mercurial root are needed.
                return content.getSelectedFiles().size() == 1 && repositoryRoot() != null;
            }

            @Override
            protected void execute() {
                final File repoRoot = repositoryRoot();
                // The preset is the file's path relative to the repository root.
                final String from = FilePaths.of(repoRoot, content.getSelectedFiles().get(0)).getPath();
                askRemote(renameTitle, new String[] {"New Path:"}, new String[][] {{from}}, new String[] {renameTitle}, (choice, values) -> {
                    // An empty or unchanged path does nothing.
                    if (!values[0].isEmpty() && !values[0].equals(from)) {
                        runInBackground(renameTitle, () -> renameFile(repoRoot, from, values[0]));
                    }
                });
            }
        }, ActionIds.rename);
        actions.register(new ContentComponent(OpenTexts.getLabel()) {
            @Override
            public boolean isEnabled() {
                // Every selected file must still exist on disk.
                return !content.getSelectedFiles().isEmpty() && content.getSelectedFiles().stream().allMatch(File::exists);
            }

            @Override
            protected void execute() {
                for (File file : content.getSelectedFiles()) {
                    // Each file opens with the program the system registers for it; the first file
                    // without one shows an error and stops the rest.
                    if (!org.eclipse.swt.program.Program.launch(file.getAbsolutePath())) {
                        Dialogs.showError(OpenTexts.getLabel(), "Could not open " + file.getName() + ".", "No program is registered for it.", false, getUiContext());
                        return;
                    }
                }
            }
        }, ActionIds.open);
        // Git-only: garbage collection on each project root.
        registerRemote(actions, ActionIds.adminCleanup, AdminTexts.getLabel(), true, () -> runRemoteJob(AdminTexts.getLabel(), (root, hg) ->
                new GcOperation(new FileLocation(root), gitRunner()).runGc(true, false, output, FailureHandler.NONE)));
    }

    // Customize: the accelerators and the toolbar of the window, through the customize dialog; the stored ones (accelerators.xml and
    // the toolbar settings) are put on the menu bar and the toolbar, again whenever a customize dialog changes them
    private void registerCustomize(@NotNull ActionRegistry actions, @NotNull ToolbarBuilder fileToolbar) {
        final SettingsManager settings = app.getSettingsManager();
        final ViewContext stored = settings.getAccelerators().getProjectAccelerators();
        // The Customize action edits the stored accelerators and toolbar through the dialog.
        actions.register(new AcceleratorsSettingsPage(fileToolbar, "settings.toolbar", new HostRegistry(stored), new ActionList(), actions, menus.getMenuBar(),
                new DialogFactory(), settings.getListeners(), getUiContext()), ActionIds.customize);
        setAccelerators(actions, stored);
        // Runs on the UI thread and does nothing once the shell is disposed.
        final PathChangeListener listener = paths -> GuiTheme.executeLater(() -> {
            if (getShell().isDisposed()) {
                return;
            }
            setAccelerators(actions, stored);
            // The old menu bar is taken before the new one is built, then disposed, so the shell
            // always has one.
            final org.eclipse.swt.widgets.Menu menuBar = getShell().getMenuBar();
            menus.getMenuBar().createMenuBar(getShell(), actions, createToolsContext());
            if (menuBar != null) {
                menuBar.dispose();
            }
            // The toolbar is rebuilt from the stored layout, then the shell is laid out again for
            // the new sizes.
            fileToolbar.store(settings.getToolbar());
            toolBar.clear();
            fileToolbar.add(toolBar, actions);
            getShell().layout(true, true);
        });
        // One listener serves both keys; it is removed when the shell is disposed so the settings
        // stop calling a closed window.
        settings.getListeners().addListener("settings.accelerators", listener);
        settings.getListeners().addListener("settings.toolbar", listener);
        getShell().addListener(SWT.Dispose, event -> settings.getListeners().removeListener(listener));
    }

    // the Tools menu: the configured external tools, started on the selected file
    @NotNull
    private ActionInfo createToolsContext() {
        return AbstractMenu.createToolsContext("tools", app.getSettingsManager().getTools(), () -> {
            final List<File> files = content.getSelectedFiles();
            // A tool gets a file only when exactly one is selected, otherwise null.
            return files.size() == 1 ? files.get(0) : null;
        }, getUiContext(), app.getSettings());
    }

    private static void setAccelerators(@NotNull ActionRegistry actions, @NotNull ViewContext stored) {
        final java.util.Map<String, com.miratra.richtext.gui.KeyStroke> keys = stored.getEntries();
        for (ActionItem item : actions.getItems()) {
            // Only ids stored in the map change; a null key clears the accelerator to 0 and 0, and
            // absent ids keep theirs.
            if (keys.containsKey(item.getId().getValue())) {
                final com.miratra.richtext.gui.KeyStroke key = keys.get(item.getId().getValue());
                item.setAccelerator(key == null ? 0 : key.getKeyCode(), key == null ? 0 : key.getModifiers());
            }
        }
    }

    // the toolbar toggle that the default registry registers
    private ToolBarVisibilityToggle createViewToolBar(@NotNull ToolbarBuilder fileToolbar) {
        return new ToolBarVisibilityToggle() {
            @Override
            protected ToolbarBuilder getPreferenceState() {
                return fileToolbar;
            }

            @Override
            protected ToolBar getToolBar() {
                // Read on each call, so it sees the toolbar created after this toggle.
                return toolBar.getToolBar();
            }
        };
    }

    private void registerActions(@NotNull ActionRegistry actions) {
        actions.register(new ContentComponent("Refresh") {
            @Override
            protected void execute() {
                content.refresh();
            }
        }, ActionIds.refresh);
        actions.register(new ContentComponent("Open Working Tree") {
            @Override
            protected void execute() {
                // Deferred with executeLater, so the dialog opens after the menu event is handled;
                // Clone below does the same.
                GuiTheme.executeLater(() -> opener.openDirectory(getUiContext()));
            }
        }, ActionIds.projectOpenWorkingTree);
        actions.register(new ContentComponent("Clone") {
            @Override
            protected void execute() {
                GuiTheme.executeLater(() -> content.startClone(null));
            }
        }, ActionIds.projectClone);
        // Starts a log for the single selected file, else the selected directory, else the first
        // root.
        registerRemote(actions, ActionIds.log, "Log", false, () -> app.getGitServices().getBlameService().startFileCommand(selectedFileOrRoot(), newTaskStarter(), new DialogTaskCallback(getUiContext())));
        actions.register(new ContentComponent("Annotate") {
            @Override
            public boolean isEnabled() {
                // Annotate needs exactly one selected regular file.
                return content.getSelectedFiles().size() == 1 && content.getSelectedFiles().get(0).isFile();
            }

            @Override
            protected void execute() {
                app.getGitServices().getBlameService().startFileView(content.getSelectedFiles().get(0), newTaskStarter(), new DialogTaskCallback(getUiContext()));
            }
        }, ActionIds.annotate);
        actions.register(new ContentComponent("Show Changes") {
            @Override
            public boolean isEnabled() {
                // Show Changes needs one selected entry that is not a directory, so a deleted file
                // also qualifies.
                return content.getSelectedFiles().size() == 1 && !content.getSelectedFiles().get(0).isDirectory();
            }

            @Override
            protected void execute() {
                ChangesView.showLocal(content.getSelectedFiles().get(0), app, new DialogTaskCallback(getUiContext()), newTaskStarter());
            }
        }, ActionIds.showChanges);
        actions.register(new ContentComponent("Filter Files") {
            @Override
            protected void execute() {
                content.focusFilter();
            }
        }, ActionIds.filter);
        final ProjectRemoteContext remoteContext = new ProjectRemoteContext(app, this, content);
        registerRemote(actions, ActionIds.fetch, FetchTexts.getCommandName(), false, () -> {
            // A Git root fetches through the remote context's pull; a Mercurial one asks for the
            // remote.
            if (isGit(firstRoot())) {
                GuiTheme.executeLater(remoteContext::pull);
                return;
            }
            // Buttons 0, 1 and 2 are merge, rebase and fetch: rebase is true only for 1, update
            // only for 0, so fetch pulls without updating.
            askRemote(PullTexts.pullTitle(), new String[] {PullTexts.remoteLabel()}, new String[][] {remotes(firstRoot())},
                    new String[] {PullTexts.pullMergeLabel(), PullTexts.pullRebaseLabel(), PullTexts.fetchLabel()},
                    (choice, values) -> runRemoteJob(choice == 2 ? PullTexts.fetchLabel() : PullTexts.pullTitle(), (root, hg) -> pull(hg, values[0], choice == 1, choice == 0)));
        });
        // Created once and shared by Push and Push To for Git roots.
        final ContentComponent pushAction = remoteContext.createPushAction();
        registerRemote(actions, ActionIds.push, PushTexts.getCommandName(), false, () -> {
            if (isGit(firstRoot())) {
                GuiTheme.executeLater(pushAction::onClick);
                return;
            }
            final LocalRepository hgRepository = actionContext.getHgSelection().getRepository();
            // Without a default push path the plain Push would have no target, so Push To's dialog
            // opens instead.
            if (hgRepository != null && hgRepository.getPathConfig().getDefaultPushPath() == null) {
                actions.getAction(ActionIds.pushTo).onClick();
                return;
            }
            runRemoteJob(PushTexts.pushTitle(), (root, hg) -> push(hg, null, null, false));
        });
        registerRemote(actions, ActionIds.pushTo, PushTexts.getPushToCommandName(), false, () -> {
            if (isGit(firstRoot())) {
                GuiTheme.executeLater(pushAction::onClick);
                return;
            }
            // An empty branch field means no target branch; the second button forces the push.
            askRemote(PushTexts.getPushToCommandName(), new String[] {PullTexts.remoteLabel(), "Branch:"}, new String[][] {remotes(firstRoot()), {}}, new String[] {PushTexts.pushTitle(), PushTexts.getForceLabel()},
                    (choice, values) -> runRemoteJob(PushTexts.getPushToCommandName(), (root, hg) -> push(hg, values[0], values[1].isEmpty() ? null : values[1], choice == 1)));
        });
        registerRemote(actions, ActionIds.sync, SyncTexts.getCommandName(), false, () -> {
            if (isGit(firstRoot())) {
                GuiTheme.executeLater(remoteContext::synchronize);
                return;
            }
            runRemoteJob(SyncTexts.getCommandName(), (root, hg) -> {
                // Pulls from "default" updating the working copy, then pushes to the default path.
                pull(hg, "default", false, true);
                push(hg, null, null, false);
            });
        });
        final String pushCommits = PushTexts.getPushCommitsLabel().replace("...", "");
        registerRemote(actions, ActionIds.pushCommits, pushCommits, false, () -> {
            if (isGit(firstRoot())) {
                GuiTheme.executeLater(remoteContext::pushCommits);
                return;
            }
            askRemote(pushCommits, new String[] {"Up to Commit:"}, new String[][] {outgoingCommits(firstRoot())}, new String[] {PushTexts.pushTitle(), PushTexts.getForceLabel()},
                    (choice, values) -> runRemoteJob(pushCommits, (root, hg) -> {
                        if (hg != null) {
                            // Pushes up to the chosen revision, the first word of "id subject";
                            // the second button forces.
                            hg.createAddCommand().push("default", choice == 1, new RefName3(values[0].split(" ")[0]), PushTarget.REVISION, output, null, null);
                        }
                    }));
        });
        registerRemote(actions, ActionIds.remoteAdd, "Add Remote", true, () -> GuiTheme.executeLater(remoteContext::addRemote));
        actions.register(remoteContext.later(new EditRemoteAction(remoteContext, remoteContext), "Edit URL"), ActionIds.remoteEditUrl);
        // Git-only; renames the remote on each root through git.
        registerRemote(actions, ActionIds.remoteRename, "Rename Remote", true, () -> askRemote("Rename Remote", new String[] {PullTexts.remoteLabel(), "New name:"},
                new String[][] {remotes(firstRoot()), {}}, new String[] {"Rename"},
                (choice, values) -> runRemoteJob("Rename Remote", (root, hg) -> git(root, "remote", "rename", values[0], values[1]))));
        actions.register(remoteContext.later(new DeleteRemoteAction(remoteContext, remoteContext), "Delete Remote"), ActionIds.remoteDelete);
        actions.register(remoteContext.later(new FetchRemoteAction(remoteContext, remoteContext, new com.miratra.richtext.gui.RichTextGui()),
                RemoteTexts.getFetchMoreLabel().replace("...", "")), ActionIds.remoteFetchMore);
        // Selects the files whose state commitState accepts as committable.
        registerRemote(actions, ActionIds.selectCommittableFiles, SelectionTexts.getLabel(), false, () -> content.selectFiles(state -> ProjectActionContext.commitState(state) != null));
        // Git-only staging of the selected files.
        registerFilesJob(actions, ActionIds.stage, StageTexts.getCommandName(), true, (root, paths, hg) ->
                new AddFilesCommand(root, gitRunner()).add(paths, true, true, output, FailureHandler.NONE));
        // reset -q on the paths unstages them without touching working files.
        registerFilesJob(actions, ActionIds.unstage, UnstageTexts.getCommandName(), true, (root, paths, hg) -> gitFiles(root, "reset", paths, "-q"));
        registerFilesJob(actions, ActionIds.discard, DiscardTexts.getActionName(), false, (root, paths, hg) -> {
            if (hg != null) {
                // Mercurial reverts the files; Git goes through discardGit.
                hg.createResolveCommand().revert(paths, null, output, FailureHandler.NONE);
            } else {
                discardGit(root, paths);
            }
        });
        registerFilesJob(actions, ActionIds.add, AddTexts.getAddAction(), false, (root, paths, hg) -> {
            if (hg != null) {
                hg.createCommitCommand().add(paths, output, FailureHandler.NONE);
            } else {
                new AddFilesCommand(root, gitRunner()).add(paths, true, false, output, FailureHandler.NONE);
            }
        });
        // The first file that cannot be deleted aborts with an AppException, leaving later files
        // in place.
        registerFilesJob(actions, ActionIds.delete, DeleteTexts.getActionName(), false, (root, paths, hg) -> {
            for (FilePath path : paths) {
                if (!ContentComparator.delete(root.resolve(path))) {
                    throw new AppException("Could not delete " + root.resolve(path));
                }
            }
        });
        // Git only: Mercurial's Resolve is the first-commit ResolveAction (ProjectActionRegistry)
        registerFilesJob(actions, ActionIds.resolve, ResolveTexts.getLabel(), true, (root, paths, hg) ->
            new AddFilesCommand(root, gitRunner()).add(paths, true, true, output, FailureHandler.NONE));
        registerFilesJob(actions, ActionIds.ignore, IgnoreTexts.getActionName(), false, ProjectWindow::ignore);
        registerBranchJobs(actions);
        registerRebaseJobs(actions);
        // The dumper runs as a daemon thread so it does not keep the process alive; the action
        // disables itself after starting one.
        actions.register(new ContentComponent("Create Periodical Thread Dumps") {
            @Override
            protected void execute() {
                final ThreadDumper dumper = new ThreadDumper(new CellHandler());
                dumper.setDaemon(true);
                dumper.start();
                setEnabled(false);
            }
        }, ActionIds.debugCreateThreadDumps);
        actions.register(new ContentComponent(RemoveWorkingTreeTexts.getLabel()) {
            @Override
            protected void execute() {
                final ProjectNode project = content.getSession();
                final List<File> roots = project != null ? new java.util.ArrayList<>(project.getRootPaths().getPaths()) : java.util.Collections.emptyList();
                final List<File> selected = content.getSelectedFiles();
                // The first root that contains a selected file, else the first root; with no
                // project there are no roots, so the confirm check returns before the null project
                // is used.
                final File root = roots.stream().filter(dir -> selected.stream().anyMatch(file -> file.toPath().startsWith(dir.toPath()))).findFirst()
                        .orElse(roots.isEmpty() ? null : roots.get(0));
                if (root == null || !Dialogs.confirm(RemoveWorkingTreeTexts.getLabel().replace("...", ""), "Remove the repository " + root + " from the project "
                        + project.getName() + "?", "The working tree stays on disk.", "Remove", true, getUiContext())) {
                    return;
                }
                roots.remove(root);
                // Removing the last root closes the project and removes it from the list;
                // otherwise the remaining roots replace the old list.
                if (roots.isEmpty()) {
                    showProject(null, false);
                    app.getSettingsManager().getProjects().remove(project);
                } else {
                    project.setRootPaths(new PathList(roots));
                    content.refresh();
                }
                // The change to the project list is saved in the settings.
                app.getSettingsManager().save();
            }
        }, ActionIds.projectRemoveWorkingTree);
        registerMoreJobs(actions);
        new GitFlowContext(app, this, content).registerActions(actions);
        actions.register(new ContentComponent("Log Open Repositories") {
            @Override
            protected void execute() {
                content.logOpenRepositories();
            }
        }, ActionIds.debugLogOpenRepositories);
        final ContentComponent logFileMonitorEvents = new ContentComponent("Log File Monitor Events") {
            @Override
            protected void execute() {
                // A checkable action that flips its own state and passes it on to the content.
                setChecked(!isChecked());
                content.setLogFileMonitorEvents(isChecked());
            }
        };
        logFileMonitorEvents.setCheckable(true);
        actions.register(logFileMonitorEvents, ActionIds.debugLogFileMonitorEvents);
        // One action per view id of the content.
        registerView(actions, ActionIds.windowDirectories, "directories");
        registerView(actions, ActionIds.windowFiles, "files");
        registerView(actions, ActionIds.windowOutput, "output");
        registerView(actions, ActionIds.windowCommitMessage, "message");
        registerView(actions, ActionIds.windowChanges, "changes");
        registerView(actions, ActionIds.windowBranches, "branches");
        registerView(actions, ActionIds.windowOutgoing, "outgoing");
        ProjectCompareServices.registerActions(actions, app, content, getUiContext());
        content.getChangesView().registerActions(actions);
        // The two layouts the window can switch between.
        registerLayout(actions, ActionIds.windowLayoutSetMain, LayoutSettings.MAIN);
        registerLayout(actions, ActionIds.windowLayoutSetReview, LayoutSettings.REVIEW);
        actions.register(outputPanel.getOutputPanel(), ActionIds.clearOutput);
    }
}
