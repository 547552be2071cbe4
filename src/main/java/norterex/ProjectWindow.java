package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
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

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.LayoutSettings;


public final class ProjectWindow extends ProjectViewTab {
    private final AppContext app;
    private final MenuCatalog menus = new MenuCatalog();
    private final RepositoryContent content;
    private final ToolBarAdapter toolBar;
    private final StatusPanel statusPanel;
    private final OutputPanel outputPanel = new OutputPanel(() -> true);
    private final LayoutSettings layout = new LayoutSettings();
    // where the git and hg commands of the running job write: its task in the Output view
    private volatile OutputHandler output = OutputHandler.QUIET;
    private final ProjectOpenServices openServices;
    private final RepositoryOpener opener;

    public ProjectWindow(@NotNull AppContext app, boolean noRepositoryLayout) {
        super(app);
        this.app = app;
        openServices = new ProjectOpenServices(app, this);
        opener = new RepositoryOpener(openServices, openServices, app.getSettingsManager().getProjects(), app.getProjectWindows(), menus.getActionLabelResolver());
        register(app.getIndex());

        final Shell shell = getShell();
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);

        final ToolbarBuilder fileToolbar = menus.createFileToolbar();
        content = new RepositoryContent(this, app, fileToolbar);

        final ActionRegistry actions = menus.getActionRegistry();
        registerActions(actions);
        final ProjectContext projectContext = new ProjectContext(content);
        new ProjectActionRegistry(actions, projectContext, getUiContext(), content.getTreeModel(), new ProjectSelection(this, app), content, new PreviewState(), app,
                createViewToolBar());
        menus.getMenuBar().createMenuBar(shell, actions, new ActionInfo());

        toolBar = new ToolBarAdapter(new ToolBar(shell, SWT.FLAT | SWT.RIGHT), true);
        toolBar.getToolBar().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileToolbar.add(toolBar, actions);

        final Control control = content.createControl(shell);
        content.bindMenus(actions, projectContext, app.getSettingsManager().getTools());
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final NotificationCenter notifications = app.getNotifications();
        statusPanel = new StatusPanel(DateFormat.getTimeInstance(DateFormat.SHORT), new NotificationPanelInstaller(
                app.getSettingsManager().getNotifications(), notifications, notifications, Icons.getNotificationsIcon()));
        statusPanel.buildPanel(this, shell).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.addListener(SWT.Close, event -> statusPanel.stopUpdates());

        shell.setSize(1000, 700);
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

    @NotNull
    public OutputPanel getOutputPanel() {
        return outputPanel;
    }

    public boolean isReviewLayout() {
        return LayoutSettings.REVIEW.equals(layout.getLayout());
    }

    private void registerView(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String viewId) {
        actions.register(new ContentComponent(viewId) {
            @Override
            protected void execute() {
                content.showView(viewId);
            }
        }, id);
    }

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

    @NotNull
    private File selectedFileOrRoot() {
        final List<File> files = content.getSelectedFiles();
        return files.size() == 1 ? files.get(0) : content.getSession().getRootPaths().getPaths().get(0);
    }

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


    private void registerViewToggle(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, @NotNull Consumer<ViewOptions> toggle) {
        actions.register(new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return content.getSession() != null;
            }

            @Override
            protected void execute() {
                toggle.accept(content.getSession().getRootNode());
                content.refresh();
            }
        }, id);
    }

    // the remote job on each project root off the UI thread, with the Git or Mercurial root; failures in an error dialog, then a refresh
    private void runRemoteJob(@NotNull String title, @NotNull RemoteJob job) {
        final ProjectNode project = content.getSession();
        if (project == null) {
            return;
        }
        statusPanel.setBusy(true);
        statusPanel.setCloneMessage(title + "...");
        app.getSettings().submit(() -> {
            final TaskResult task = startOutput(title);
            boolean success = false;
            try {
                for (File root : project.getRootPaths()) {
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
                success = true;
            } catch (Exception e) {
                Dialogs.showError(title, String.valueOf(e.getMessage()), e instanceof AppException ? ((AppException) e).getDetail() : null, true, getShell());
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

    private interface RemoteJob {
        void run(@NotNull File root, @Nullable CommandFactory2 hg) throws Exception;
    }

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
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        final java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        final int exitCode = gitRunner().run(args[0], root, out, err, new java.io.ByteArrayInputStream(new byte[0]), null, null, output, java.util.Arrays.copyOfRange(args, 1, args.length));
        writeOutput(out.toString(), false);
        writeOutput(err.toString(), true);
        if (exitCode != 0) {
            throw new AppException("git " + String.join(" ", args) + " failed.", err.toString().trim());
        }
        return out.toString().trim();
    }

    // the remotes of the Git root, the tracked one first (for Mercurial its default path)
    @NotNull
    private String[] remotes(@Nullable File root) {
        if (!isGit(root)) {
            return new String[] {"default"};
        }
        final org.eclipse.jgit.lib.Config config = gitRunner().getConfig(root);
        final String tracked = config.getString("branch", currentBranch(root), "remote");
        final List<String> result = new java.util.ArrayList<String>(new java.util.TreeSet<String>(config.getSubsections("remote")));
        if (tracked != null && result.remove(tracked)) {
            result.add(0, tracked);
        }
        return result.toArray(new String[0]);
    }

    private boolean isGit(@Nullable File root) {
        return root != null && Repository4.findRepositoryRoot(root, gitRunner().getFS()) != null;
    }

    @NotNull
    private String currentBranch(@Nullable File root) {
        try {
            return isGit(root) ? git(root, "symbolic-ref", "--short", "HEAD") : "";
        } catch (AppException e) {
            return "";
        }
    }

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
        final ProjectNode project = content.getSession();
        return project == null || project.getRootPaths().getPaths().isEmpty() ? null : project.getRootPaths().getPaths().get(0);
    }

    // pulls (merging or rebasing) or only fetches from the remote into the current branch
    private void pull(@NotNull File root, @Nullable CommandFactory2 hg, @NotNull String remote, boolean rebase, boolean fetchOnly) throws AppException, java.io.IOException {
        if (hg != null) {
            hg.createPushCommand().pull(remote, rebase, output, null, null);
            return;
        }
        if (fetchOnly) {
            final File workTree = Repository4.findRepositoryRoot(root, gitRunner().getFS());
            final Repository4 repository = new Repository4(workTree, new FileSessionFactory(null), workTree);
            try {
                new FetchOperation2(new FileLocation(workTree), gitRunner(), repository).fetchRefs(new RemoteName(remote), new java.util.ArrayList<RefSpecWrapper>(), false, false, output, FailureHandler.NONE);
            } finally {
                repository.close();
            }
            return;
        }
        final String branch = git(root, "symbolic-ref", "--short", "HEAD");
        final org.eclipse.jgit.lib.Config config = gitRunner().getConfig(root);
        final String merge = remote.equals(config.getString("branch", branch, "remote")) ? config.getString("branch", branch, "merge") : null;
        git(root, "pull", rebase ? "--rebase" : "--no-rebase", remote, merge != null ? merge : branch);
    }

    // pushes the current branch to the target branch of the remote (null: its tracked branch, else the same name, tracked from then on)
    private void push(@NotNull File root, @Nullable CommandFactory2 hg, @Nullable String remote, @Nullable String target) throws AppException {
        if (hg != null) {
            hg.createAddCommand().push(remote != null ? remote : "default", false, target != null ? new RefName3(target) : null, PushTarget.BRANCH, output, null, null);
            return;
        }
        final String branch = git(root, "symbolic-ref", "--short", "HEAD");
        if (remote != null) {
            git(root, "push", remote, "HEAD:refs/heads/" + (target != null ? target : branch));
            return;
        }
        final org.eclipse.jgit.lib.Config config = gitRunner().getConfig(root);
        final String tracked = config.getString("branch", branch, "remote");
        final String merge = config.getString("branch", branch, "merge");
        final String[] remotes = remotes(root);
        if (tracked != null && merge != null) {
            git(root, "push", tracked, "HEAD:" + merge);
        } else if (remotes.length == 0) {
            throw new AppException(PullTexts.noRemoteRepositoryTitle(), "Add a remote repository to push to.");
        } else {
            git(root, "push", "--set-upstream", Arrays.asList(remotes).contains("origin") ? "origin" : remotes[0], branch);
        }
    }

    // a dialog of labelled fields (editable drop-downs, the first choice preset) with the buttons and Cancel; the chosen button's index and the texts go to the action
    private void askRemote(@NotNull String title, @NotNull String[] labels, @NotNull String[][] choices, @NotNull String[] buttons, @NotNull java.util.function.BiConsumer<Integer, String[]> action) {
        final Shell dialog = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(title);
        dialog.setLayout(new GridLayout(2, false));
        final org.eclipse.swt.widgets.Combo[] fields = new org.eclipse.swt.widgets.Combo[labels.length];
        for (int i = 0; i < labels.length; i++) {
            new org.eclipse.swt.widgets.Label(dialog, SWT.NONE).setText(labels[i]);
            fields[i] = new org.eclipse.swt.widgets.Combo(dialog, SWT.DROP_DOWN);
            fields[i].setItems(choices[i]);
            fields[i].setText(choices[i].length > 0 ? choices[i][0] : "");
            fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        final org.eclipse.swt.widgets.Composite bar = new org.eclipse.swt.widgets.Composite(dialog, SWT.NONE);
        bar.setLayout(new GridLayout(buttons.length + 1, true));
        bar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        for (int i = 0; i <= buttons.length; i++) {
            final int index = i;
            final org.eclipse.swt.widgets.Button button = new org.eclipse.swt.widgets.Button(bar, SWT.PUSH);
            button.setText(i < buttons.length ? buttons[i] : "Cancel");
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            button.addListener(SWT.Selection, event -> {
                final String[] values = Arrays.stream(fields).map(field -> field.getText().trim()).toArray(String[]::new);
                dialog.close();
                if (index < buttons.length) {
                    action.accept(index, values);
                }
            });
            if (i == 0) {
                dialog.setDefaultButton(button);
            }
        }
        dialog.pack();
        dialog.setSize(Math.max(480, dialog.getSize().x), dialog.getSize().y);
        dialog.open();
    }

    // the commit dialog on the selected (else all) changed files of the first root; the checked files are committed with Git or Mercurial
    private void commit() {
        final File repoRoot = repositoryRoot();
        if (repoRoot == null) {
            return;
        }
        final boolean git = new File(repoRoot, ".git").exists();
        final boolean merging;
        final boolean initial;
        try {
            merging = git ? new File(repoRoot, ".git/MERGE_HEAD").exists() : !hg(repoRoot, "log", "-r", "p2()", "--template", "{rev}").isEmpty();
            initial = !hasCommit(repoRoot, git);
        } catch (AppException e) {
            Dialogs.showError(CommitTexts.getName(), String.valueOf(e.getMessage()), e.getDetail(), true, getShell());
            return;
        }
        final LocalRepository repository = LocalRepository.open(repoRoot, FilePath.ROOT, null);
        final List<ChangedFileNode> nodes = new java.util.ArrayList<ChangedFileNode>();
        for (java.util.Map.Entry<File, String> entry : content.getFileStates(!merging && !content.getSelectedFiles().isEmpty()).entrySet()) {
            final FileState state = commitState(entry.getValue());
            if (state != null) {
                nodes.add(new ChangedFileNode(new RepositoryFile(repository, FilePath.parse(repoRoot.toPath().relativize(entry.getKey().toPath()).toString().replace(File.separatorChar, '/'))), state));
            }
        }
        if (nodes.isEmpty() && !merging) {
            Dialogs.info(CommitTexts.getName(), "There is nothing to commit.", "No changed files were found in your repository.", false, getUiContext());
            return;
        }
        final PendingCommitMessage2 message = pendingMessage(repository, git);
        final boolean[] moves = {true};
        final CommitDialog dialog = new CommitDialog(ChangedFileList.of(nodes, java.util.Collections.emptyList()), true, merging, null,
                merging ? "not applicable while in merging state" : initial ? "not applicable for initial commit" : null, entry -> { }, repository, app,
                new com.miratra.richtext.gui.DialogBoundsStore(), new DetectMovesOption() {
                    public void setSelected(boolean selected) {
                        moves[0] = selected;
                    }

                    public boolean isSelected() {
                        return moves[0];
                    }
                }, new CommitValidator() {
                    public boolean isMovesAllowed() {
                        return true;
                    }

                    public boolean isAmendAllowed() {
                        return true;
                    }
                }, message, getUiContext());
        dialog.open(new AbstractTask() {
            @Override
            protected void onSuccess() {
                final List<RepositoryEntry2> entries = new java.util.ArrayList<RepositoryEntry2>(dialog.getSelectedFiles().values());
                final boolean amend = dialog.isAmend();
                runInBackground(CommitTexts.getName(), () -> {
                    if (merging && git) {
                        git(repoRoot, "add", "-A");
                        new CommitCommand(repository, gitRunner(), new File(System.getProperty("java.io.tmpdir"))).commit(message.getValue(), false, false, false, false, null, output, FailureHandler.NONE);
                        message.clearValue();
                    } else if (merging) {
                        new CommitRevisionOperation(repository, message).execute(location -> app.getHgServices().createFactory(location, 0, getUiContext()),
                                outputSink(), (file, mode, success) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT);
                    } else if (git) {
                        final List<FilePath> paths = entries.stream().map(RepositoryEntry2::getPath).collect(Collectors.toList());
                        final List<String> add = new java.util.ArrayList<String>(Arrays.asList("add", "-A", "--"));
                        paths.forEach(path -> add.add(path.toString()));
                        git(repoRoot, add.toArray(new String[0]));
                        new CommitCommand(repository, gitRunner(), new File(System.getProperty("java.io.tmpdir"))).commitFiles(paths, message.getValue(), amend, false, output, FailureHandler.NONE);
                        message.clearValue();
                    } else {
                        new CommitOperation(entries, message, dialog.isDetectMoves(), amend).execute(location -> app.getHgServices().createFactory(location, 0, getUiContext()),
                                outputSink(), (file, mode, success) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT);
                    }
                });
            }
        });
    }

    // the message kept for the next commit, in the .git or .hg directory
    @NotNull
    // the message kept for the next commit of the first root's repository, which the Commit Message view edits
    @Nullable
    PendingCommitMessage2 pendingMessage() {
        final File repoRoot = repositoryRoot();
        return repoRoot == null ? null : pendingMessage(LocalRepository.open(repoRoot, FilePath.ROOT, null), new File(repoRoot, ".git").exists());
    }

    private static PendingCommitMessage2 pendingMessage(@NotNull LocalRepository repository, boolean git) {
        return (git ? new PendingCommitMessage2(repository) {
            @Override
            protected File getFile() {
                return new File(repository.getFile(), ".git/NORTEREX_PENDING_MESSAGE");
            }
        } : new PendingCommitMessage2(repository)).clearPending();
    }

    // runs hg with the arguments in the root; its output
    @NotNull
    private String hg(@NotNull File root, @NotNull String... args) throws AppException {
        final List<String> command = new java.util.ArrayList<String>(Arrays.asList(args));
        command.add(0, "hg");
        output.onLines(command);
        try {
            final Process process = new ProcessBuilder(command).directory(root).redirectErrorStream(true).start();
            final String output = new String(process.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
            writeOutput(output, false);
            if (process.waitFor() != 0) {
                throw new AppException("hg " + String.join(" ", args) + " failed.", output);
            }
            return output;
        } catch (java.io.IOException | InterruptedException e) {
            throw new AppException(e);
        }
    }

    // the Git or Mercurial root of the first project root
    @Nullable
    private File repositoryRoot() {
        final File root = firstRoot();
        return root == null || new File(root, ".git").exists() ? root : AppConstants.findHgRoot(root);
    }

    private boolean hasCommit(@NotNull File repoRoot, boolean git) throws AppException {
        return git ? !git(repoRoot, "rev-list", "-n", "1", "--all").isEmpty() : !hg(repoRoot, "log", "-r", ".", "--template", "{rev}").equals("-1");
    }

    // edits the message of the last commit of the first root in the first-commit dialog; the working tree's changes stay out of the commit
    private void editCommitMessage() {
        final File repoRoot = repositoryRoot();
        if (repoRoot == null) {
            return;
        }
        final boolean git = new File(repoRoot, ".git").exists();
        final String title = EditCommitMessageTexts.getTitle();
        final String[][] states = {{"MERGE_HEAD", "merging"}, {"rebase-merge", "rebasing"}, {"rebase-apply", "rebasing"}, {"CHERRY_PICK_HEAD", "cherry-picking"}};
        for (String[] state : states) {
            if (git && new File(repoRoot, ".git/" + state[0]).exists()) {
                Dialogs.showError(title, EditCommitMessageTexts.getErrorHeader(), EditCommitMessageTexts.getStateErrorMessage(state[1]), false, getUiContext());
                return;
            }
        }
        final String message;
        try {
            if (!hasCommit(repoRoot, git)) {
                Dialogs.showError(title, EditCommitMessageTexts.getErrorHeader(), EditCommitMessageTexts.getNoCommitMessage(), false, getUiContext());
                return;
            }
            message = git ? git(repoRoot, "log", "-1", "--format=%B") : hg(repoRoot, "log", "-r", ".", "--template", "{desc}");
        } catch (AppException e) {
            Dialogs.showError(title, String.valueOf(e.getMessage()), e.getDetail(), true, getShell());
            return;
        }
        final LocalRepository repository = LocalRepository.open(repoRoot, FilePath.ROOT, null);
        final EditCommitMessageDialog dialog = new EditCommitMessageDialog(message, CommitPanelFactory.create(repository, app, getUiContext()), getUiContext());
        dialog.open(new AbstractTask() {
            @Override
            protected void onSuccess() {
                final String edited = dialog.getMessage();
                runInBackground(title, () -> {
                    if (git) {
                        git(repoRoot, "commit", "-q", "--amend", "--only", "--allow-empty", "-m", edited);
                    } else {
                        hg(repoRoot, "commit", "--amend", "-X", "glob:**", "-m", edited);
                    }
                });
            }
        });
    }

    // undoes the last commit of the first root after a confirmation; its changes stay, its message is kept for the next commit
    private void undoLastCommit() {
        final File repoRoot = repositoryRoot();
        if (repoRoot == null) {
            return;
        }
        final boolean git = new File(repoRoot, ".git").exists();
        final String title = UndoTexts.getLabel();
        final String message;
        final boolean published;
        final boolean hasParent;
        try {
            if (!hasCommit(repoRoot, git)) {
                Dialogs.info(title, "There is no commit to undo.", null, false, getUiContext());
                return;
            }
            message = git ? git(repoRoot, "log", "-1", "--format=%B") : hg(repoRoot, "log", "-r", ".", "--template", "{desc}");
            published = git ? !git(repoRoot, "branch", "-r", "--contains", "HEAD").isEmpty() : hg(repoRoot, "log", "-r", ".", "--template", "{phase}").equals("public");
            hasParent = git ? !git(repoRoot, "rev-list", "--parents", "-n", "1", "HEAD").trim().matches("\\S+") : true;
        } catch (AppException e) {
            Dialogs.showError(title, String.valueOf(e.getMessage()), e.getDetail(), true, getShell());
            return;
        }
        new ConfirmationDialog(title, published ? "Undo the last commit although it has already been pushed?" : "Do you want to undo the last commit?",
                "Commit: " + message.split("\n", 2)[0] + "\nIts changes stay in the working tree and its message is kept for the next commit.", "Undo", published, null, getUiContext()).open(new AbstractTask() {
            @Override
            protected void onSuccess() {
                runInBackground(title, () -> {
                    if (!git) {
                        final CommandFactory2 factory = app.getHgServices().createFactory(new FileLocation(repoRoot), 0, getUiContext());
                        try {
                            factory.createTagCommand().strip(() -> ".", output);
                        } finally {
                            factory.close();
                        }
                    } else if (hasParent) {
                        git(repoRoot, "reset", "-q", "--soft", "HEAD^");
                    } else {
                        git(repoRoot, "update-ref", "-d", "HEAD");
                    }
                    pendingMessage(LocalRepository.open(repoRoot, FilePath.ROOT, null), git).setValue(message);
                });
            }
        });
    }

    @Nullable
    private static FileState commitState(@NotNull String shown) {
        switch (shown) {
            case "Modified": case "Modified (staged)": return FileState.MODIFIED;
            case "Added": return FileState.ADDED;
            case "Copied": return FileState.COPIED;
            case "Removed": case "Missing": return FileState.MISSING;
            case "Untracked": return FileState.UNTRACKED;
            case "Conflict": return FileState.CONFLICT;
            default: return null;
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    // a task of the job in the Output view, its commands' output going there until it is finished
    @NotNull
    private TaskResult startOutput(@NotNull String title) {
        final TaskResult task = outputPanel.createTask(new TaskInfo(title));
        output = task.getTask().getOutputHandler();
        return task;
    }

    private void finishOutput(@NotNull TaskResult task, boolean success) {
        output = OutputHandler.QUIET;
        task.finish(null, success);
    }

    @NotNull
    private OutputSink outputSink() {
        final OutputHandler handler = output;
        return new OutputSink() {
            public OutputHandler getStatus() {
                return handler;
            }

            public void appendOutput(@NotNull String data) {
                handler.onStdout(data);
            }

            public void appendError(@NotNull String errorOutput) {
                handler.onStderr(errorOutput);
            }
        };
    }

    // the lines of a command's output to the running job's task
    private void writeOutput(@NotNull String text, boolean error) {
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
        statusPanel.setBusy(true);
        app.getSettings().submit(() -> {
            final TaskResult task = startOutput(title);
            boolean success = false;
            try {
                job.run();
                success = true;
            } catch (Exception e) {
                Dialogs.showError(title, String.valueOf(e.getMessage()), e instanceof AppException ? ((AppException) e).getDetail() : null, true, getShell());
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


    // the Remove dialog; on Remove, whether the local files go too
    private void askDeleteLocalFiles(@NotNull Consumer<Boolean> action) {
        final Shell dialog = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText(RemoveDialogTexts.getRemoveTitle());
        dialog.setLayout(new GridLayout(2, true));
        final org.eclipse.swt.widgets.Button delete = new org.eclipse.swt.widgets.Button(dialog, SWT.CHECK);
        delete.setText(RemoveDialogTexts.getDeleteLocalFilesTitle());
        delete.setToolTipText(RemoveDialogTexts.getDeleteLocalFilesWarning());
        delete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        for (String text : new String[] {RemoveDialogTexts.getRemoveButtonText(), "Cancel"}) {
            final org.eclipse.swt.widgets.Button button = new org.eclipse.swt.widgets.Button(dialog, SWT.PUSH);
            button.setText(text);
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            button.addListener(SWT.Selection, event -> {
                final boolean deleteLocal = delete.getSelection();
                dialog.close();
                if (text.equals(RemoveDialogTexts.getRemoveButtonText())) {
                    action.accept(deleteLocal);
                }
            });
        }
        dialog.setDefaultButton((org.eclipse.swt.widgets.Button) dialog.getChildren()[1]);
        dialog.pack();
        dialog.setSize(Math.max(320, dialog.getSize().x), dialog.getSize().y);
        dialog.open();
    }

    void refreshToolBar() {
        toolBar.refresh();
    }

    private interface FilesJob {
        void run(@NotNull Location root, @NotNull List<FilePath> paths, @Nullable CommandFactory2 hg) throws Exception;
    }

    private void registerFilesJob(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, boolean gitOnly, @NotNull FilesJob job) {
        actions.register(new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return !content.getSelectedFiles().isEmpty() && (!gitOnly || isGit(firstRoot()));
            }

            @Override
            protected void execute() {
                final List<File> files = content.getSelectedFiles();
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
        final List<File> roots = content.getSession().getRootPaths().getPaths();
        runInBackground(title, () -> {
            for (File root : roots) {
                final File gitRoot = Repository4.findRepositoryRoot(root, gitRunner().getFS());
                final File repo = gitRoot != null ? gitRoot : AppConstants.findHgRoot(root);
                final List<FilePath> paths = new ArrayList<FilePath>();
                for (File file : files) {
                    if (repo != null && file.toPath().startsWith(repo.toPath())) {
                        paths.add(FilePaths.of(repo, file));
                    }
                }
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

    private void gitFiles(@NotNull Location root, @NotNull String command, @NotNull List<FilePath> paths, @NotNull String... args) {
        new RepositoryOperation2(root, gitRunner()) {
            {
                runInBatches(command, resolveEntries(paths), Arrays.asList(args), output, FailureHandler.NONE);
            }
        };
    }

    // appends the files to .gitignore, for Mercurial to .hgignore as rooted regular expressions
    private static void ignore(@NotNull Location root, @NotNull List<FilePath> paths, @Nullable CommandFactory2 hg) throws java.io.IOException {
        final File file = new File(root.getFile(), hg == null ? ".gitignore" : ".hgignore");
        final StringBuilder text = new StringBuilder(file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "");
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
        for (FilePath path : paths) {
            text.append(hg == null ? "/" + path.getPath().replaceAll("[*?\\[\\\\]", "\\\\$0") : "re:^" + path.getPath().replaceAll("[^\\w/-]", "\\\\$0") + "$").append('\n');
        }
        ContentComparator.writeFile(file, text.toString());
    }

    // the committed files back to HEAD; the added ones (not in HEAD) out of the index again
    private void discardGit(@NotNull Location root, @NotNull List<FilePath> paths) throws java.io.IOException {
        final List<FilePath> added = new ArrayList<FilePath>();
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root.getFile(), null, gitRunner().getFS())) {
            final org.eclipse.jgit.lib.ObjectId head = repository.resolve("HEAD^{tree}");
            for (FilePath path : paths) {
                if (head == null || org.eclipse.jgit.treewalk.TreeWalk.forPath(repository, path.getPath(), head) == null) {
                    added.add(path);
                }
            }
        }
        final List<FilePath> committed = new ArrayList<FilePath>(paths);
        committed.removeAll(added);
        if (!committed.isEmpty()) {
            new CheckoutOperation2(root, gitRunner(), null, null).checkoutPaths(committed, true, output, FailureHandler.NONE);
        }
        if (!added.isEmpty()) {
            gitFiles(root, "rm", added, "--cached", "-r", "-q");
        }
    }

    // sets assume-unchanged on the files without it and clears it on the others
    private void toggleAssumeUnchanged(@NotNull Location root, @NotNull List<FilePath> paths) throws java.io.IOException {
        final List<FilePath> on = new ArrayList<FilePath>();
        final List<FilePath> off = new ArrayList<FilePath>();
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root.getFile(), null, gitRunner().getFS())) {
            final org.eclipse.jgit.dircache.DirCache cache = repository.readDirCache();
            for (FilePath path : paths) {
                final org.eclipse.jgit.dircache.DirCacheEntry entry = cache.getEntry(path.getPath());
                if (entry != null) {
                    (entry.isAssumeValid() ? off : on).add(path);
                }
            }
        }
        final UpdateIndexCommand command = new UpdateIndexCommand(root, gitRunner());
        if (!on.isEmpty()) {
            command.assumeUnchanged(on, true, output);
        }
        if (!off.isEmpty()) {
            command.assumeUnchanged(off, false, output);
        }
    }

    // a Branch/Local job: asks for its fields (choices from the first root), then runs the job on each root off the UI thread
    private void registerBranchJob(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String title, @NotNull String[] labels,
                                   @NotNull Function<File, String[][]> choices, @NotNull String[] buttons, @NotNull BranchJob job) {
        final boolean gitOnly = id == ActionIds.stashSave || id == ActionIds.stashApply || id == ActionIds.stashDrop || id == ActionIds.reset || id == ActionIds.revert || id == ActionIds.branchRename
                || id == ActionIds.squashCommits || id.toString().contains("submodule") || id.toString().startsWith("flow");
        actions.register(new ContentComponent(title) {
            @Override
            public boolean isEnabled() {
                return firstRoot() != null && (!gitOnly || new File(firstRoot(), ".git").exists());
            }

            @Override
            protected void execute() {
                askRemote(title, labels, choices.apply(firstRoot()), buttons, (button, values) -> {
                    if (!values[0].isEmpty() || id == ActionIds.stashSave) {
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
            final String out = new File(root, ".git").exists() ? git(root, prefixes.length == 0 ? new String[] {"stash", "list"} : concat(new String[] {"for-each-ref", "--format=%(refname:short)"}, prefixes)) : "";
            names.addAll(out.isEmpty() ? java.util.Collections.<String>emptyList() : Arrays.asList(out.split("\n")));
        } catch (AppException e) {
            LoggerFactory.getLogger("norterex.project.branches").warn("Could not list the refs of " + root, e);
        }
        return names.toArray(new String[0]);
    }

    @NotNull
    private static String[] concat(@NotNull String[] a, @NotNull String[] b) {
        final String[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    // the stash of the root chosen as "stash@{n}: ..."
    @NotNull
    private static ReflogEntry2 chosenStash(@NotNull LogRequest request, @NotNull String choice) {
        final int index = Integer.parseInt(choice.replaceAll("^stash@\\{(\\d+)\\}.*", "$1"));
        return (ReflogEntry2) RefList.listStashes(request.getRepoHandle()).get(index);
    }

    @NotNull
    private LogRequest gitRequest(@NotNull File root) throws AppException {
        return app.getGitServices().getLogService().createLogRequest(new FileLocation(root), 0, getUiContext());
    }

    private void registerBranchJobs(@NotNull ActionRegistry actions) {
        registerBranchJob(actions, ActionIds.branchAdd, BranchStrings.addBranchLabel(), new String[] {AddBranchStrings.getBranchLabel() + ":"}, root -> new String[][] {{}},
                new String[] {AddBranchStrings.getAddBranchTitle(), AddBranchStrings.getAddBranchAndSwitchTitle()}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createPullCommand().branch(new RefName3(values[0]), output, FailureHandler.NONE);
                return;
            }
            final RefName2 branch = RefName2.fromBranch(values[0]);
            try (LogRequest request = gitRequest(root)) {
                final org.eclipse.jgit.lib.Repository repository = request.getRepoHandle().getJGitRepository();
                if (repository.exactRef(branch.getFullRefName()) != null && !Dialogs.confirm(BranchStrings.addBranchLabel(), AddBranchStrings.getBranchExistsMessage(values[0]),
                        AddBranchStrings.getOverwriteHint(), AddBranchStrings.getOverwriteLabel(), true, getShell())) {
                    return;
                }
                new UpdateRefCommand(new FileLocation(root), gitRunner()).updateRef(branch, CommitIds.fromObjectId(repository.resolve("HEAD")), null, output);
                if (button == 1) {
                    new CheckoutOperation2(new FileLocation(root), gitRunner(), request.getRepoHandle(), request::getDeltaFactory).checkoutFiles(branch, null, false, output, null);
                }
            }
        });
        registerBranchJob(actions, ActionIds.branchAddTag, BranchTexts.getAddTagCommandName(), new String[] {"Tag:", "Message:"}, root -> new String[][] {{}, {}},
                new String[] {BranchTexts.getAddTagCommandName()}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createRevertCommand().tag(new RefName3(values[0]), () -> ".", false, false, output, FailureHandler.NONE);
            } else {
                new AddTagCommand(root, gitRunner(), new File(System.getProperty("java.io.tmpdir"))).addTag(values[0], null, false, Strings.emptyToNull(values[1]), output);
            }
        });
        registerBranchJob(actions, ActionIds.checkout, CheckOutTexts.getTitle(), new String[] {"Branch:"}, root -> new String[][] {refNames(root, null, "refs/heads", "refs/tags")},
                new String[] {CheckOutTexts.getCommandName()}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createUpdateCommand().run(UpdateMode.CHECK, () -> values[0], output, FailureHandler.NONE, CancellationChecker.NONE);
                return;
            }
            try (LogRequest request = gitRequest(root)) {
                new CheckoutOperation2(new FileLocation(root), gitRunner(), request.getRepoHandle(), request::getDeltaFactory).checkoutFiles(() -> values[0], null, false, output, null);
            }
        });
        registerBranchJob(actions, ActionIds.merge, MergeTexts.getCommandName(), new String[] {"Merge:"}, root -> new String[][] {refNames(root, null, "refs/heads", "refs/tags")},
                new String[] {MergeTexts.getCommandName()}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createLogCommand().merge(() -> values[0], false, output, FailureHandler.NONE, CancellationChecker.NONE);
            } else {
                git(root, "merge", "--no-edit", values[0]);
            }
        });
        registerBranchJob(actions, ActionIds.branchRename, BranchStrings.renameTitle(), new String[] {"Branch:", "New Name:"}, root -> new String[][] {refNames(root, null, "refs/heads"), {}},
                new String[] {BranchStrings.renameTitle()}, (root, hg, button, values) -> {
            if (values[1].isEmpty()) {
                throw new AppException("Enter the new name.");
            }
            new BranchRenameOperation(root, gitRunner()).renameBranch(values[0], values[1], output);
        });
        registerBranchJob(actions, ActionIds.branchDelete, "Delete", new String[] {"Branch or Tag:"}, root -> new String[][] {refNames(root, null, "refs/heads", "refs/tags")},
                new String[] {"Delete"}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createRevertCommand().removeTag(new RefName3(values[0]), false, output);
                return;
            }
            try (LogRequest request = gitRequest(root)) {
                final org.eclipse.jgit.lib.Repository repository = request.getRepoHandle().getJGitRepository();
                if (repository.exactRef(RefName2.fromTag(values[0]).getFullRefName()) != null) {
                    new DeleteTagCommand(root, gitRunner()).deleteTag(values[0], output);
                } else if (values[0].equals(repository.getBranch())) {
                    throw new AppException("The current branch can not be deleted.");
                } else {
                    new UpdateRefCommand(new FileLocation(root), gitRunner()).deleteRef(RefName2.fromBranch(values[0]), output);
                }
            }
        });
        registerBranchJob(actions, ActionIds.stashSave, StashTexts.getCommandName(), new String[] {"Message:"}, root -> new String[][] {{}},
                new String[] {StashTexts.getCommandName()}, (root, hg, button, values) -> {
            try (LogRequest request = gitRequest(root)) {
                new StashCommand(new FileLocation(root), gitRunner(), request.getRepoHandle()).save(false, false, Strings.emptyToNull(values[0]), output);
            }
        });
        registerBranchJob(actions, ActionIds.stashApply, StashTexts.getApplyCommandName(), new String[] {"Stash:"}, root -> new String[][] {refNames(root, null)},
                new String[] {StashTexts.getApplyCommandName(), "Apply and Drop"}, (root, hg, button, values) -> {
            try (LogRequest request = gitRequest(root)) {
                new StashCommand(new FileLocation(root), gitRunner(), request.getRepoHandle()).apply(chosenStash(request, values[0]).getCommit().getCommitId(), false, button == 1, output);
            }
        });
        registerBranchJob(actions, ActionIds.stashDrop, StashTexts.getDropCommandName(), new String[] {"Stash:"}, root -> new String[][] {refNames(root, null)},
                new String[] {StashTexts.getDropCommandName()}, (root, hg, button, values) -> {
            try (LogRequest request = gitRequest(root)) {
                new StashCommand(new FileLocation(root), gitRunner(), request.getRepoHandle()).drop(chosenStash(request, values[0]).getCommit().getCommitId(), output);
            }
        });
        registerBranchJob(actions, ActionIds.reset, ResetTexts.getTitle(), new String[] {"Commit:", "Mode:"},
                root -> new String[][] {refNames(root, "HEAD", "refs/heads", "refs/tags"), {ResetTexts.getTreeText(), ResetTexts.getIndexText(), ResetTexts.getHeadText()}},
                new String[] {ResetTexts.getOkText()}, (root, hg, button, values) -> {
            final ResetMode mode = values[1].equals(ResetTexts.getIndexText()) ? ResetMode.soft : values[1].equals(ResetTexts.getHeadText()) ? ResetMode.hard : ResetMode.mixed;
            git(root, "reset", "--" + mode.getValue(), values[0]);
        });
        registerBranchJob(actions, ActionIds.revert, RevertTexts.getCommandName(), new String[] {"Commit:"}, root -> new String[][] {{"HEAD"}},
                new String[] {RevertTexts.getCommandName()}, (root, hg, button, values) -> {
            new RevertCommand(new FileLocation(root), gitRunner()).revert(CommitIds.fromString(git(root, "rev-parse", "--verify", values[0] + "^{commit}")), null, true, output);
        });
    }

    // continues, skips or aborts the rebase (or cherry-pick sequence) in progress in the Git root
    private void sequence(@NotNull File root, @NotNull String option) throws AppException {
        final boolean rebase = new File(root, ".git/rebase-merge").isDirectory() || new File(root, ".git/rebase-apply").isDirectory();
        if (!rebase && !new File(root, ".git/sequencer").isDirectory() && !new File(root, ".git/CHERRY_PICK_HEAD").isFile()) {
            throw new AppException("There is no rebase in progress.");
        }
        git(root, rebase ? "rebase" : "cherry-pick", option);
    }

    // the submodules of the Git root by path (their names as values)
    @NotNull
    private java.util.Map<String, String> submodules(@NotNull File root) {
        final java.util.Map<String, String> result = new java.util.LinkedHashMap<String, String>();
        try {
            for (String line : new File(root, ".gitmodules").isFile() ? git(root, "config", "-f", ".gitmodules", "--get-regexp", "^submodule\\..*\\.path$").split("\n") : new String[0]) {
                result.put(line.substring(line.indexOf(' ') + 1), line.substring("submodule.".length(), line.indexOf(' ') - ".path".length()));
            }
        } catch (AppException e) {
            LoggerFactory.getLogger("norterex.project.submodules").warn("Could not read the submodules of " + root, e);
        }
        return result;
    }

    // the submodule paths of the Git root, the selected one first
    @NotNull
    private String[] submodulePaths(@NotNull File root) {
        final List<String> paths = new ArrayList<String>(submodules(root).keySet());
        final List<File> selected = content.getSelectedFiles();
        if (selected.size() == 1 && paths.remove(relativePath(selected.get(0)))) {
            paths.add(0, relativePath(selected.get(0)));
        }
        return paths.toArray(new String[0]);
    }

    private void registerSubmoduleJob(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String title, @NotNull String all, @NotNull String... command) {
        registerBranchJob(actions, id, title, new String[] {"Submodule:"}, root -> new String[][] {concat(submodulePaths(root), new String[] {all})},
                new String[] {title}, (root, hg, button, values) -> git(root, values[0].equals(all) ? command : concat(command, new String[] {"--", values[0]})));
    }

    // the Git-Flow setting gitflow.<key> of the Git root, else the default
    @NotNull
    private String flow(@NotNull File root, @NotNull String key, @NotNull String defaultValue) {
        final String value = gitRunner().getConfig(root).getString("gitflow", key.substring(0, key.indexOf('.')), key.substring(key.indexOf('.') + 1));
        return value != null ? value : defaultValue;
    }

    private void registerFlowStart(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String title, @NotNull String label, @NotNull String prefix, @NotNull String base) {
        registerBranchJob(actions, id, title, new String[] {label}, root -> new String[][] {{}}, new String[] {"Start"}, (root, hg, button, values) ->
                git(root, "checkout", "-q", "-b", flow(root, "prefix." + prefix, prefix + "/") + values[0], flow(root, "branch." + base, base)));
    }

    // merges the Git-Flow branch into develop (a release or hotfix first into master, tagged) and deletes it
    private void registerFlowFinish(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String title, @NotNull String label, @NotNull String prefix) {
        registerBranchJob(actions, id, title, new String[] {label}, root -> new String[][] {flowNames(root, prefix)}, new String[] {"Finish"}, (root, hg, button, values) -> {
            final String branch = flow(root, "prefix." + prefix, prefix + "/") + values[0];
            if (!prefix.equals("feature")) {
                git(root, "checkout", "-q", flow(root, "branch.master", "master"));
                git(root, "merge", "--no-ff", "--no-edit", branch);
                git(root, "tag", "-a", "-m", values[0], flow(root, "prefix.versiontag", "") + values[0]);
            }
            git(root, "checkout", "-q", flow(root, "branch.develop", "develop"));
            git(root, "merge", "--no-ff", "--no-edit", branch);
            git(root, "branch", "-d", branch);
        });
    }

    private void registerFlowJobs(@NotNull ActionRegistry actions) {
        final String[] keys = {"branch.master", "branch.develop", "prefix.feature", "prefix.release", "prefix.hotfix", "prefix.versiontag"};
        registerBranchJob(actions, ActionIds.flowConfigure, "Configure Git-Flow", new String[] {"Main Branch:", "Develop Branch:", "Feature Prefix:", "Release Prefix:", "Hotfix Prefix:", "Version Tag Prefix:"},
                root -> new String[][] {refNames(root, flow(root, keys[0], "master"), "refs/heads"), refNames(root, flow(root, keys[1], "develop"), "refs/heads"),
                        {flow(root, keys[2], "feature/")}, {flow(root, keys[3], "release/")}, {flow(root, keys[4], "hotfix/")}, {flow(root, keys[5], "")}},
                new String[] {"Configure"}, (root, hg, button, values) -> {
            for (int i = 0; i < keys.length; i++) {
                git(root, "config", "gitflow." + keys[i], values[i]);
            }
            if (refNames(root, null, "refs/heads/" + values[1]).length == 0) {
                git(root, "branch", values[1], values[0]);
            }
        });
        registerFlowStart(actions, ActionIds.flowFeatureStart, "Start Feature", "Feature Name:", "feature", "develop");
        registerFlowStart(actions, ActionIds.flowReleaseStart, "Start Release", "Release Version:", "release", "develop");
        registerFlowStart(actions, ActionIds.flowHotfixStart, "Start Hotfix", "Hotfix Version:", "hotfix", "master");
        registerFlowFinish(actions, ActionIds.flowFeatureFinish, "Finish Feature", "Feature Name:", "feature");
        registerFlowFinish(actions, ActionIds.flowReleaseFinish, "Finish Release", "Release Version:", "release");
        registerFlowFinish(actions, ActionIds.flowHotfixFinish, "Finish Hotfix", "Hotfix Version:", "hotfix");
    }

    private void registerRebaseJobs(@NotNull ActionRegistry actions) {
        registerFlowJobs(actions);
        final String headTo = RebaseTexts.getRebaseHeadToLabel().replace("...", "");
        registerBranchJob(actions, ActionIds.rebaseHeadTo, headTo, new String[] {"Onto:"}, root -> new String[][] {refNames(root, null, "refs/heads", "refs/tags", "refs/remotes")},
                new String[] {RebaseTexts.getRebaseHeadToCommandName()}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createHistoryCommand().rebase(() -> values[0], () -> ".", true, output, CancellationChecker.NONE);
            } else {
                git(root, "rebase", values[0]);
            }
        });
        final String toHead = RebaseTexts.getRebaseToHeadLabel().replace("...", "");
        registerBranchJob(actions, ActionIds.rebaseToHead, toHead, new String[] {"Commits up to:"}, root -> new String[][] {refNames(root, null, "refs/heads", "refs/tags", "refs/remotes")},
                new String[] {toHead}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createHistoryCommand().rebase(() -> ".", () -> values[0], false, output, CancellationChecker.NONE);
            } else {
                git(root, "cherry-pick", "HEAD.." + values[0]);
            }
        });
        registerRemote(actions, ActionIds.rebaseContinue, RebaseTexts.getContinueLabel(), false, () -> runRemoteJob(RebaseTexts.getContinueLabel(), (root, hg) -> {
            if (hg != null) {
                hg.createHistoryCommand().rebaseContinue(output);
            } else {
                sequence(root, "--continue");
            }
        }));
        registerRemote(actions, ActionIds.rebaseAbort, RebaseTexts.getAbortLabel(), false, () -> runRemoteJob(RebaseTexts.getAbortLabel(), (root, hg) -> {
            if (hg != null) {
                hg.createHistoryCommand().rebaseAbort(output);
            } else {
                sequence(root, "--abort");
            }
        }));
        registerRemote(actions, ActionIds.rebaseSkip, RebaseTexts.getSkipLabel(), true, () -> runRemoteJob(RebaseTexts.getSkipLabel(), (root, hg) -> sequence(root, "--skip")));
        registerBranchJob(actions, ActionIds.cherryPick, CherryPickTexts.getTitle(), new String[] {"Commit:"}, root -> new String[][] {refNames(root, null, "refs/heads", "refs/tags", "refs/remotes")},
                new String[] {CherryPickTexts.getCommandName()}, (root, hg, button, values) -> {
            if (hg != null) {
                hg.createIncomingCommand().graft(() -> values[0], output, CancellationChecker.NONE);
            } else {
                new CherryPickOperation(new FileLocation(root), gitRunner()).cherryPick(() -> values[0], null, true, false, output);
            }
        });
        registerBranchJob(actions, ActionIds.squashCommits, "Squash Commits", new String[] {"Oldest Commit:", "Message:"}, root -> {
            String log = "";
            try {
                log = new File(root, ".git").exists() ? git(root, "log", "-20", "--skip=1", "--format=%h %s") : "";
            } catch (AppException e) {
                LoggerFactory.getLogger("norterex.project.branches").warn("Could not list the commits of " + root, e);
            }
            return new String[][] {log.isEmpty() ? new String[0] : log.split("\n"), {}};
        }, new String[] {"Squash"}, (root, hg, button, values) -> {
            final String base = values[0].split(" ")[0] + "^";
            final String message = values[1].isEmpty() ? git(root, "log", "--reverse", "--format=%B", base + "..HEAD") : values[1];
            git(root, "reset", "--soft", base);
            git(root, "commit", "-q", "-m", message);
        });
        registerSubmoduleJob(actions, ActionIds.submoduleInit, SubmoduleTexts.getInitLabel(), SubmoduleTexts.getInitAllSubmodulesTitle(), "submodule", "update", "--init");
        registerSubmoduleJob(actions, ActionIds.submoduleSync, SubmoduleTexts.getSyncButtonLabel(), SubmoduleTexts.getSyncAllTitle(), "submodule", "sync");
        registerSubmoduleJob(actions, ActionIds.submoduleReset, SubmoduleTexts.getResetLabel(), "Reset all submodules", "submodule", "update", "--checkout", "--force");
        registerBranchJob(actions, ActionIds.submoduleRegister, SubmoduleTexts.getRegisterNestedRootTitle(), new String[] {"Nested Root:", SubmoduleTexts.getUrlLabel() + ":"}, root -> {
            final List<File> selected = content.getSelectedFiles();
            final String path = selected.size() == 1 ? relativePath(selected.get(0)) : "";
            String url = "";
            try {
                url = path.isEmpty() ? "" : git(new File(root, path), "config", "--get", "remote.origin.url");
            } catch (AppException e) {
                LoggerFactory.getLogger("norterex.project.submodules").warn("No URL for " + path, e);
            }
            return new String[][] {path.isEmpty() ? new String[0] : new String[] {path}, url.isEmpty() ? new String[0] : new String[] {url}};
        }, new String[] {SubmoduleTexts.getRegisterLabel()}, (root, hg, button, values) -> {
            if (values[1].isEmpty()) {
                throw new AppException(SubmoduleTexts.getSelectUrlPrompt());
            }
            git(root, "submodule", "add", "--", values[1], values[0]);
        });
        registerBranchJob(actions, ActionIds.submoduleUnregister, SubmoduleTexts.getUnregisterLabel(), new String[] {"Submodule:"}, root -> new String[][] {submodulePaths(root)},
                new String[] {SubmoduleTexts.getUnregisterLabel()}, (root, hg, button, values) -> {
            final String name = submodules(root).get(values[0]);
            if (name == null || !Dialogs.confirm(SubmoduleTexts.getUnregisterLabel(), SubmoduleTexts.getUnregisterConfirmation(FilePath.of(values[0])), SubmoduleTexts.getRelevantFilesHint(),
                    SubmoduleTexts.getUnregisterLabel(), true, getShell())) {
                return;
            }
            git(root, "rm", "-q", "--cached", "--force", values[0]);
            git(root, "config", "-f", ".gitmodules", "--remove-section", "submodule." + name);
            if (!gitRunner().getConfig(root).getNames("submodule", name).isEmpty()) {
                git(root, "config", "--remove-section", "submodule." + name);
            }
            git(root, "add", ".gitmodules");
        });
    }

    // moves the selected file or directory of the repository to the new path with git mv / hg rename, an unversioned one plainly
    private void renameFile(@NotNull File repoRoot, @NotNull String from, @NotNull String to) throws Exception {
        final File target = new File(repoRoot, to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        final boolean git = new File(repoRoot, ".git").exists();
        if (git ? git(repoRoot, "ls-files", "--", from).isEmpty() : !hg(repoRoot, "status", "-un", "--", from).isEmpty()) {
            java.nio.file.Files.move(new File(repoRoot, from).toPath(), target.toPath());
        } else if (git) {
            git(repoRoot, "mv", "--", from, to);
        } else {
            hg(repoRoot, "rename", "--", from, to);
        }
    }

    // the commits of the current branch not yet in its tracked branch (else the last ones; for Mercurial the draft ones), newest first, as "id subject"
    @NotNull
    private String[] outgoingCommits(@Nullable File root) {
        try {
            final String log;
            if (root == null) {
                return new String[0];
            } else if (isGit(root)) {
                String upstream = null;
                try {
                    upstream = git(root, "rev-parse", "--abbrev-ref", "@{u}");
                } catch (AppException e) {
                    LoggerFactory.getLogger("norterex.project.push").info("No tracked branch in " + root);
                }
                log = git(root, "log", "-50", "--format=%h %s", upstream != null ? upstream + "..HEAD" : "HEAD");
            } else {
                log = hg(AppConstants.findHgRoot(root), "log", "-r", "reverse(::. and draft())", "--template", "{node|short} {desc|firstline}\\n");
            }
            return log.isEmpty() ? new String[0] : log.split("\n");
        } catch (AppException e) {
            LoggerFactory.getLogger("norterex.project.push").warn("Could not list the outgoing commits of " + root, e);
            return new String[0];
        }
    }

    // the branches of the remote that are not fetched into its remote-tracking branches
    @NotNull
    private String[] unfetchedBranches(@Nullable File root, @NotNull String[] remotes) {
        final List<String> result = new ArrayList<String>();
        if (root == null || remotes.length == 0) {
            return new String[0];
        }
        try {
            final String out = git(root, "ls-remote", "--heads", remotes[0]);
            final List<String> fetched = Arrays.asList(refNames(root, null, "refs/remotes/" + remotes[0]));
            for (String line : out.isEmpty() ? new String[0] : out.split("\n")) {
                final String branch = line.substring(line.indexOf("refs/heads/") + "refs/heads/".length());
                if (!fetched.contains(remotes[0] + "/" + branch)) {
                    result.add(branch);
                }
            }
        } catch (AppException e) {
            LoggerFactory.getLogger("norterex.project.fetch").warn("Could not list the branches of " + remotes[0], e);
        }
        return result.toArray(new String[0]);
    }

    private void registerMoreJobs(@NotNull ActionRegistry actions) {
        final String renameTitle = EditTexts.getLabel().replace("...", "");
        actions.register(new ContentComponent(renameTitle) {
            @Override
            public boolean isEnabled() {
                return content.getSelectedFiles().size() == 1 && repositoryRoot() != null;
            }

            @Override
            protected void execute() {
                final File repoRoot = repositoryRoot();
                final String from = FilePaths.of(repoRoot, content.getSelectedFiles().get(0)).getPath();
                askRemote(renameTitle, new String[] {"New Path:"}, new String[][] {{from}}, new String[] {renameTitle}, (choice, values) -> {
                    if (!values[0].isEmpty() && !values[0].equals(from)) {
                        runInBackground(renameTitle, () -> renameFile(repoRoot, from, values[0]));
                    }
                });
            }
        }, ActionIds.rename);
        actions.register(new ContentComponent(OpenTexts.getLabel()) {
            @Override
            public boolean isEnabled() {
                return !content.getSelectedFiles().isEmpty();
            }

            @Override
            protected void execute() {
                for (File file : content.getSelectedFiles()) {
                    if (!org.eclipse.swt.program.Program.launch(file.getAbsolutePath())) {
                        Dialogs.showError(OpenTexts.getLabel(), "Could not open " + file.getName() + ".", "No program is registered for it.", false, getUiContext());
                        return;
                    }
                }
            }
        }, ActionIds.open);
        registerRemote(actions, ActionIds.adminCleanup, AdminTexts.getLabel(), true, () -> runRemoteJob(AdminTexts.getLabel(), (root, hg) ->
                new GcOperation(new FileLocation(root), gitRunner()).runGc(true, false, output, FailureHandler.NONE)));
        final String setTracking = BranchTexts.getSetTrackingLabel().replace("...", "");
        registerRemote(actions, ActionIds.branchSetTracking, setTracking, true, () -> askRemote(setTracking, new String[] {"Branch:", "Tracked Branch:"},
                new String[][] {refNames(firstRoot(), currentBranch(firstRoot()), "refs/heads"), refNames(firstRoot(), null, "refs/remotes")}, new String[] {setTracking},
                (choice, values) -> runRemoteJob(setTracking, (root, hg) -> new SetUpstreamOperation(root, gitRunner()).setUpstream(RefName2.fromBranch(values[0]),
                        RefName2.fromName("refs/remotes/" + values[1]), output))));
        final String resetTracking = BranchTexts.getResetTrackingLabel();
        registerRemote(actions, ActionIds.branchResetTracking, resetTracking, true, () -> askRemote(resetTracking, new String[] {"Branch:"},
                new String[][] {refNames(firstRoot(), currentBranch(firstRoot()), "refs/heads")}, new String[] {resetTracking},
                (choice, values) -> runRemoteJob(resetTracking, (root, hg) -> git(root, "branch", "--unset-upstream", values[0]))));
        final String closeBranch = BranchTexts.getCloseLabel().replace("...", "");
        actions.register(new ContentComponent(closeBranch) {
            @Override
            public boolean isEnabled() {
                return firstRoot() != null && !isGit(firstRoot()) && AppConstants.findHgRoot(firstRoot()) != null;
            }

            @Override
            protected void execute() {
                String branch = "";
                try {
                    branch = hg(AppConstants.findHgRoot(firstRoot()), "branch");
                } catch (AppException e) {
                    LoggerFactory.getLogger("norterex.project.branches").warn("No branch in " + firstRoot(), e);
                }
                askRemote(closeBranch, new String[] {"Message:"}, new String[][] {{"Close branch " + branch}}, new String[] {closeBranch}, (choice, values) ->
                        runRemoteJob(closeBranch, (root, hg) -> hg.createMergeCommand().closeBranch(values[0], output, FailureHandler.NONE, CancellationChecker.NONE)));
            }
        }, ActionIds.branchClose);
        final String pushCommits = PushTexts.getPushCommitsLabel().replace("...", "");
        registerRemote(actions, ActionIds.pushCommits, pushCommits, false, () -> askRemote(pushCommits, new String[] {"Up to Commit:"}, new String[][] {outgoingCommits(firstRoot())},
                new String[] {PushTexts.pushTitle()}, (choice, values) -> runRemoteJob(pushCommits, (root, hg) -> {
            final String commit = values[0].split(" ")[0];
            if (hg != null) {
                hg.createAddCommand().push("default", false, new RefName3(commit), PushTarget.REVISION, output, null, null);
                return;
            }
            final String branch = git(root, "symbolic-ref", "--short", "HEAD");
            final org.eclipse.jgit.lib.Config config = gitRunner().getConfig(root);
            final String[] remotes = remotes(root);
            if (remotes.length == 0) {
                throw new AppException(PullTexts.noRemoteRepositoryTitle(), "Add a remote repository to push to.");
            }
            final String merge = config.getString("branch", branch, "merge");
            git(root, "push", remotes[0], git(root, "rev-parse", "--verify", commit + "^{commit}") + ":" + (merge != null ? merge : "refs/heads/" + branch));
        })));
        final String fetchMore = RemoteTexts.getFetchMoreLabel().replace("...", "");
        registerRemote(actions, ActionIds.remoteFetchMore, fetchMore, true, () -> {
            final String[] remotes = remotes(firstRoot());
            askRemote(fetchMore, new String[] {PullTexts.remoteLabel(), "Branch:"}, new String[][] {remotes, unfetchedBranches(firstRoot(), remotes)},
                    new String[] {PullTexts.fetchLabel()}, (choice, values) -> runRemoteJob(fetchMore, (root, hg) -> {
                final File workTree = Repository4.findRepositoryRoot(root, gitRunner().getFS());
                final Repository4 repository = new Repository4(workTree, new FileSessionFactory(null), workTree);
                try {
                    new FetchOperation2(new FileLocation(workTree), gitRunner(), repository).fetchRefs(new RemoteName(values[0]), new ArrayList<RefSpecWrapper>(Arrays.asList(
                            RefSpecWrapper.create("refs/heads/" + values[1], RefName2.fromRemoteBranch(values[0], values[1]).getFullRefName(), false))), false, false, output, FailureHandler.NONE);
                } finally {
                    repository.close();
                }
                git(root, "config", "--add", "remote." + values[0] + ".fetch", "+refs/heads/" + values[1] + ":" + RefName2.fromRemoteBranch(values[0], values[1]).getFullRefName());
            }));
        });
    }

    // the names (without prefix) of the Git-Flow branches of the kind, the checked-out one first
    @NotNull
    private String[] flowNames(@NotNull File root, @NotNull String prefix) {
        final String start = flow(root, "prefix." + prefix, prefix + "/");
        final String current = currentBranch(root);
        return Arrays.stream(refNames(root, current.startsWith(start) ? current : null, "refs/heads/" + start)).distinct()
                .map(name -> name.substring(Math.min(start.length(), name.length()))).toArray(String[]::new);
    }

    private void registerFlowMoreJobs(@NotNull ActionRegistry actions) {
        actions.register(new ContentComponent("Git-Flow") {
            @Override
            public boolean isEnabled() {
                return isGit(firstRoot());
            }

            @Override
            protected void execute() {
                final boolean onFeature = currentBranch(firstRoot()).startsWith(flow(firstRoot(), "prefix.feature", "feature/"));
                actions.getAction(onFeature ? ActionIds.flowFeatureFinish : ActionIds.flowFeatureStart).onClick();
            }
        }, ActionIds.flowContext);
        registerBranchJob(actions, ActionIds.flowIntegrateDevelop, "Integrate Develop", new String[] {"Feature Name:", "Mode:"}, root -> {
            final String develop = flow(root, "branch.develop", "develop");
            return new String[][] {flowNames(root, "feature"), {"Merge from '" + develop + "'", "Rebase current feature onto '" + develop + "'"}};
        }, new String[] {"Integrate"}, (root, hg, button, values) -> {
            final String develop = flow(root, "branch.develop", "develop");
            git(root, "checkout", "-q", flow(root, "prefix.feature", "feature/") + values[0]);
            if (values[1].startsWith("Rebase")) {
                git(root, "rebase", develop);
            } else {
                git(root, "merge", "--no-ff", "-m", "Merged '" + develop + "'.", develop);
            }
        });
        registerBranchJob(actions, ActionIds.flowSupportStart, "Start Support Branch", new String[] {"Support Version:", "Base:"},
                root -> new String[][] {{}, Arrays.stream(refNames(root, flow(root, "branch.master", "master"), "refs/tags", "refs/heads")).distinct().toArray(String[]::new)}, new String[] {"Start"}, (root, hg, button, values) ->
                git(root, "checkout", "-q", "-b", flow(root, "prefix.support", "support/") + values[0], values[1].isEmpty() ? flow(root, "branch.master", "master") : values[1]));
    }

    // Project Manager: the settings' projects, opened through the project opener, renamed or deleted from the list
    private static void projectButton(@NotNull Shell dialog, @NotNull String text, @NotNull Runnable action) {
        final org.eclipse.swt.widgets.Button button = new org.eclipse.swt.widgets.Button(dialog, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> action.run());
    }

    // Customize: the accelerators of the project window's actions, kept in the settings' accelerators.xml
    private void customizeAccelerators(@NotNull ActionRegistry actions) {
        final ViewContext stored = app.getSettingsManager().getAccelerators().getProjectAccelerators();
        final java.util.Map<String, com.miratra.richtext.gui.KeyStroke> keys = stored.getEntries();
        final Shell dialog = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        dialog.setText("Customize");
        dialog.setLayout(new GridLayout(4, false));
        final org.eclipse.swt.widgets.Table table = new org.eclipse.swt.widgets.Table(dialog, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
        table.setHeaderVisible(true);
        for (String title : new String[] {"Action", "Accelerator"}) {
            final org.eclipse.swt.widgets.TableColumn column = new org.eclipse.swt.widgets.TableColumn(table, SWT.NONE);
            column.setText(title);
            column.setWidth(260);
        }
        for (ActionItem item : actions.getItems()) {
            final org.eclipse.swt.widgets.TableItem row = new org.eclipse.swt.widgets.TableItem(table, SWT.NONE);
            final int accelerator = item.getAccelerator();
            row.setText(new String[] {item.getText().replace("&", "").replace("...", ""),
                    accelerator == 0 ? "" : com.miratra.richtext.gui.KeyStroke.of(accelerator & SWT.MODIFIER_MASK, accelerator & ~SWT.MODIFIER_MASK).toString()});
            row.setData(item);
        }
        new org.eclipse.swt.widgets.Label(dialog, SWT.NONE).setText("Press the new accelerator:");
        final org.eclipse.swt.widgets.Text field = new org.eclipse.swt.widgets.Text(dialog, SWT.BORDER | SWT.READ_ONLY);
        field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        final java.util.function.BiConsumer<org.eclipse.swt.widgets.TableItem, com.miratra.richtext.gui.KeyStroke> assign = (row, key) -> {
            keys.put(((ActionItem) row.getData()).getId().getValue(), key);
            row.setText(1, key == null ? "" : key.toString());
            field.setText(row.getText(1));
        };
        field.addListener(SWT.KeyDown, event -> {
            event.doit = false;
            if (table.getSelectionCount() == 1 && event.keyCode != 0 && (event.keyCode & SWT.MODIFIER_MASK) == 0) {
                assign.accept(table.getSelection()[0], com.miratra.richtext.gui.KeyStroke.of(event.stateMask & SWT.MODIFIER_MASK, event.keyCode));
            }
        });
        table.addListener(SWT.Selection, event -> field.setText(table.getSelectionCount() == 1 ? table.getSelection()[0].getText(1) : ""));
        projectButton(dialog, "Remove", () -> {
            if (table.getSelectionCount() == 1) {
                assign.accept(table.getSelection()[0], null);
            }
        });
        new org.eclipse.swt.widgets.Label(dialog, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        projectButton(dialog, "OK", () -> {
            stored.setEntries(keys);
            AcceleratorRegistry.register(keys);
            applyAccelerators(actions, keys);
            app.getSettingsManager().save();
            dialog.close();
        });
        projectButton(dialog, "Cancel", dialog::close);
        dialog.setSize(600, 500);
        dialog.open();
    }

    // puts the customized accelerators on the action items and on the menu bar's items already made from them
    private void applyAccelerators(@NotNull ActionRegistry actions, @NotNull java.util.Map<String, com.miratra.richtext.gui.KeyStroke> keys) {
        final java.util.Map<String, ActionItem> changed = new java.util.HashMap<>();
        for (ActionItem item : actions.getItems()) {
            if (keys.containsKey(item.getId().getValue())) {
                final com.miratra.richtext.gui.KeyStroke key = keys.get(item.getId().getValue());
                changed.put(item.getMenuText(), item);
                item.setAccelerator(key == null ? 0 : key.getKeyCode(), key == null ? 0 : key.getModifiers());
            }
        }
        final java.util.ArrayDeque<org.eclipse.swt.widgets.Menu> menus = new java.util.ArrayDeque<>();
        if (getShell().getMenuBar() != null) {
            menus.add(getShell().getMenuBar());
        }
        while (!menus.isEmpty()) {
            for (org.eclipse.swt.widgets.MenuItem menuItem : menus.pop().getItems()) {
                final ActionItem item = changed.get(menuItem.getText());
                if (item != null) {
                    menuItem.setText(item.getMenuText());
                    menuItem.setAccelerator(item.getAccelerator());
                }
                if (menuItem.getMenu() != null) {
                    menus.add(menuItem.getMenu());
                }
            }
        }
    }

    // the toolbar toggle that the default registry registers
    private ContentComponent createViewToolBar() {
        return new ContentComponent("Show Toolbar") {
            @Override
            protected void execute() {
                final ToolBar bar = toolBar.getToolBar();
                bar.setVisible(!bar.getVisible());
                ((GridData) bar.getLayoutData()).exclude = !bar.getVisible();
                getShell().layout();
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
                GuiTheme.executeLater(() -> opener.openDirectory(getUiContext()));
            }
        }, ActionIds.projectOpenWorkingTree);
        actions.register(new ContentComponent("Clone") {
            @Override
            protected void execute() {
                GuiTheme.executeLater(() -> content.startClone(null));
            }
        }, ActionIds.projectClone);
        registerRemote(actions, ActionIds.log, "Log", false, () -> app.getGitServices().getBlameService().startFileCommand(selectedFileOrRoot(), newTaskStarter(), new DialogTaskCallback(getUiContext())));
        actions.register(new ContentComponent("Annotate") {
            @Override
            public boolean isEnabled() {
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
                return content.getSelectedFiles().size() == 1 && content.getSelectedFiles().get(0).isFile();
            }

            @Override
            protected void execute() {
                ChangesView.showLocal(content.getSelectedFiles().get(0), app, new DialogTaskCallback(getUiContext()), newTaskStarter());
            }
        }, ActionIds.showChanges);
        registerViewToggle(actions, ActionIds.viewStaged, "Show Staged Files", options -> options.setViewAllFiles(!options.getViewAllFiles()));
        actions.register(new ContentComponent("Filter Files") {
            @Override
            protected void execute() {
                content.focusFilter();
            }
        }, ActionIds.filter);
        registerRemote(actions, ActionIds.fetch, FetchTexts.getCommandName(), false, () -> askRemote(PullTexts.pullTitle(),
                new String[] {PullTexts.remoteLabel()}, new String[][] {remotes(firstRoot())},
                new String[] {PullTexts.pullMergeLabel(), PullTexts.pullRebaseLabel(), PullTexts.fetchLabel()},
                (choice, values) -> runRemoteJob(choice == 2 ? PullTexts.fetchLabel() : PullTexts.pullTitle(), (root, hg) -> pull(root, hg, values[0], choice == 1, choice == 2))));
        registerRemote(actions, ActionIds.push, PushTexts.getCommandName(), false, () -> runRemoteJob(PushTexts.pushTitle(), (root, hg) -> push(root, hg, null, null)));
        registerRemote(actions, ActionIds.pushTo, PushTexts.getPushToCommandName(), false, () -> askRemote(PushTexts.getPushToCommandName(),
                new String[] {PullTexts.remoteLabel(), "Branch:"}, new String[][] {remotes(firstRoot()), {currentBranch(firstRoot())}}, new String[] {PushTexts.pushTitle()},
                (choice, values) -> runRemoteJob(PushTexts.getPushToCommandName(), (root, hg) -> push(root, hg, values[0], values[1].isEmpty() ? null : values[1]))));
        registerRemote(actions, ActionIds.sync, SyncTexts.getCommandName(), false, () -> runRemoteJob(SyncTexts.getCommandName(), (root, hg) -> {
            final String[] remotes = remotes(root);
            if (remotes.length == 0) {
                throw new AppException(PullTexts.noRemoteRepositoryTitle(), PullTexts.noRemoteRepositoryMessage());
            }
            pull(root, hg, remotes[0], false, false);
            push(root, hg, null, null);
        }));
        registerRemote(actions, ActionIds.remoteAdd, "Add Remote", true, () -> askRemote("Add Remote", new String[] {"URL:", "Name:"},
                new String[][] {{}, {remotes(firstRoot()).length == 0 ? "origin" : ""}}, new String[] {"Add"},
                (choice, values) -> runRemoteJob("Add Remote", (root, hg) -> git(root, "remote", "add", values[1], values[0]))));
        registerRemote(actions, ActionIds.remoteEditUrl, "Edit URL", true, () -> {
            final String[] remotes = remotes(firstRoot());
            final String url = remotes.length == 0 ? null : gitRunner().getConfig(firstRoot()).getString("remote", remotes[0], "url");
            askRemote("Edit URL", new String[] {PullTexts.remoteLabel(), "URL:"}, new String[][] {remotes, url == null ? new String[0] : new String[] {url}}, new String[] {"Save"},
                    (choice, values) -> runRemoteJob("Edit URL", (root, hg) -> git(root, "remote", "set-url", values[0], values[1])));
        });
        registerRemote(actions, ActionIds.remoteRename, "Rename Remote", true, () -> askRemote("Rename Remote", new String[] {PullTexts.remoteLabel(), "New name:"},
                new String[][] {remotes(firstRoot()), {}}, new String[] {"Rename"},
                (choice, values) -> runRemoteJob("Rename Remote", (root, hg) -> git(root, "remote", "rename", values[0], values[1]))));
        registerRemote(actions, ActionIds.remoteDelete, "Delete Remote", true, () -> askRemote("Delete Remote", new String[] {PullTexts.remoteLabel()},
                new String[][] {remotes(firstRoot())}, new String[] {"Delete"},
                (choice, values) -> runRemoteJob("Delete Remote", (root, hg) -> git(root, "remote", "remove", values[0]))));
        registerRemote(actions, ActionIds.commit, CommitTexts.getLabel(), false, () -> GuiTheme.executeLater(ProjectWindow.this::commit));
        registerRemote(actions, ActionIds.undoLastCommit, UndoTexts.getLabel(), false, () -> GuiTheme.executeLater(ProjectWindow.this::undoLastCommit));
        registerRemote(actions, ActionIds.selectCommittableFiles, SelectionTexts.getLabel(), false, () -> content.selectFiles(state -> commitState(state) != null));
        registerRemote(actions, ActionIds.editCommitMessage, EditCommitMessageTexts.getTitle(), false, () -> GuiTheme.executeLater(ProjectWindow.this::editCommitMessage));
        registerFilesJob(actions, ActionIds.stage, StageTexts.getCommandName(), true, (root, paths, hg) ->
                new AddFilesCommand(root, gitRunner()).add(paths, true, true, output, FailureHandler.NONE));
        registerFilesJob(actions, ActionIds.unstage, UnstageTexts.getCommandName(), true, (root, paths, hg) -> gitFiles(root, "reset", paths, "-q"));
        registerFilesJob(actions, ActionIds.discard, DiscardTexts.getActionName(), false, (root, paths, hg) -> {
            if (hg != null) {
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
        actions.register(new ContentComponent(RemoveTexts.getCommandName()) {
            @Override
            public boolean isEnabled() {
                return !content.getSelectedFiles().isEmpty();
            }

            @Override
            protected void execute() {
                final List<File> files = content.getSelectedFiles();
                askDeleteLocalFiles(deleteLocal -> runFilesJob(RemoveTexts.getCommandName(), files, (root, paths, hg) -> {
                    if (hg != null) {
                        hg.createRemoveCommand().remove(paths, deleteLocal, output, FailureHandler.NONE);
                    } else {
                        gitFiles(root, "rm", paths, deleteLocal ? "--force" : "--cached", "-r", "-q");
                    }
                }));
            }
        }, ActionIds.remove);
        registerFilesJob(actions, ActionIds.delete, DeleteTexts.getActionName(), false, (root, paths, hg) -> {
            for (FilePath path : paths) {
                if (!ContentComparator.delete(root.resolve(path))) {
                    throw new AppException("Could not delete " + root.resolve(path));
                }
            }
        });
        registerFilesJob(actions, ActionIds.resolve, ResolveTexts.getLabel(), false, (root, paths, hg) -> {
            if (hg != null) {
                hg.createRenameCommand().resolve(paths, output, FailureHandler.NONE);
            } else {
                new AddFilesCommand(root, gitRunner()).add(paths, true, true, output, FailureHandler.NONE);
            }
        });
        registerFilesJob(actions, ActionIds.ignore, IgnoreTexts.getActionName(), false, ProjectWindow::ignore);
        registerFilesJob(actions, ActionIds.assumeUnchangedToggle, "Assume Unchanged", true, (root, paths, hg) -> toggleAssumeUnchanged(root, paths));
        registerBranchJobs(actions);
        registerRebaseJobs(actions);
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
                final File root = roots.stream().filter(dir -> selected.stream().anyMatch(file -> file.toPath().startsWith(dir.toPath()))).findFirst()
                        .orElse(roots.isEmpty() ? null : roots.get(0));
                if (root == null || !Dialogs.confirm(RemoveWorkingTreeTexts.getLabel().replace("...", ""), "Remove the repository " + root + " from the project "
                        + project.getName() + "?", "The working tree stays on disk.", "Remove", true, getUiContext())) {
                    return;
                }
                roots.remove(root);
                if (roots.isEmpty()) {
                    showProject(null, false);
                    app.getSettingsManager().getProjects().remove(project);
                } else {
                    project.setRootPaths(new PathList(roots));
                    content.refresh();
                }
                app.getSettingsManager().save();
            }
        }, ActionIds.projectRemoveWorkingTree);
        registerMoreJobs(actions);
        registerFlowMoreJobs(actions);
        actions.register(new ContentComponent("Log Open Repositories") {
            @Override
            protected void execute() {
                content.logOpenRepositories();
            }
        }, ActionIds.debugLogOpenRepositories);
        final ContentComponent logFileMonitorEvents = new ContentComponent("Log File Monitor Events") {
            @Override
            protected void execute() {
                setChecked(!isChecked());
                content.setLogFileMonitorEvents(isChecked());
            }
        };
        logFileMonitorEvents.setCheckable(true);
        actions.register(logFileMonitorEvents, ActionIds.debugLogFileMonitorEvents);
        registerView(actions, ActionIds.windowDirectories, "directories");
        registerView(actions, ActionIds.windowFiles, "files");
        registerView(actions, ActionIds.windowOutput, "output");
        registerView(actions, ActionIds.windowCommitMessage, "message");
        registerLayout(actions, ActionIds.windowLayoutSetMain, LayoutSettings.MAIN);
        registerLayout(actions, ActionIds.windowLayoutSetReview, LayoutSettings.REVIEW);
        actions.register(outputPanel.getOutputPanel(), ActionIds.clearOutput);
        actions.register(new ContentComponent("Customize") {
            @Override
            protected void execute() {
                customizeAccelerators(actions);
            }
        }, ActionIds.customize);
        applyAccelerators(actions, app.getSettingsManager().getAccelerators().getProjectAccelerators().getEntries());
    }
}
