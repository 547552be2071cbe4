/*
 * Routes requests to open projects, file logs, blame views and URLs to windows: it scans the open
 * windows in the app's index and focuses one that already shows the target, otherwise it reuses an
 * empty project window, creates a new one, or hands a task to the supplied task consumer. Project
 * windows are matched to projects by object identity, and empty windows are reused before new ones
 * are made. Most entry points assert the UI thread, while select, cloneFromUrl and showFileView
 * assert a background thread and pass work back to the UI through task objects that call this
 * class's package-level methods. The only mutable state is a flag that lets the missing-DVCS
 * warning appear once per instance.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectOpener implements ProjectFactory, ProjectSelectionHandler, FileViewHandler, WindowOpener {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.mainframe");

    final AppContext app;
    final ApplicationSettings settings;
    /**
     * Settings manager taken from the app at construction; the project list, startup choices and
     * password store are read through it.
     */
    final SettingsManager workspace;

    /**
     * True only when neither a Git nor an Hg executable was configured at construction;
     * checkDvcsConfigured clears it and nothing sets it again.
     */
    private boolean dvcsWarningPending;

    public ProjectOpener(@NotNull AppContext app, @NotNull ApplicationSettings settings) {
        this.app = app;
        this.settings = settings;

        workspace = this.app.getSettingsManager();

        final ApplicationSettings globalSettings = workspace.getSettings();
        // Read from the settings manager's global settings, not from the settings argument.
        dvcsWarningPending = globalSettings.getGitSettings().getExecutable()==null && globalSettings.getHgSettings().getExecutable()==null;
    }

    @Override
    public void onEvent(@NotNull FileEvent event) {
        // Three steps in order: focus an open Git project window whose roots contain the path,
        // open a known project whose roots contain it, or create a new Git project for it.
        // Matching is a contains check on the root paths, so the path must itself be a listed
        // root; a file beneath a root does not match.
        GuiTheme.checkUiThread();

        final File fileOrFolder = event.getFile();

        // if the project is already visible then just select its frame
        for (final ManagedWindow window : app.getIndex().getRoot().getItems()) {
            if (!(window instanceof ProjectViewTab)) {
                continue;
            }

            final ProjectViewTab projectWindow = (ProjectViewTab) window;

            // Only windows whose content is repository content with a Git project are considered;
            // any other window is skipped.
            final AbstractTabPage ctx = projectWindow.createContext();
            if (!(ctx instanceof RepositoryContent)) {
                continue;
            }

            final GitProject repository = ((RepositoryContent) ctx).getGitProject();
            if (repository == null) {
                continue;
            }

            final RootPathsHolder dvcs = repository.getSettings();

            if (dvcs.getRootPaths()
                    .getPaths()
                    .contains(fileOrFolder)) {
                projectWindow.activate();

                return;
            }
        }

        // open a known project that already contains the file or folder
        final ProjectList projects = app.getSettingsManager()
                .getProjects();

        for (final ProjectNode repo : projects.getItems()) {
            if (repo.getRootPaths()
                    .getPaths()
                    .contains(fileOrFolder)) {
                openProject(repo);

                return;
            }
        }

        // The new project is added to the project list before it is opened, so a later event for
        // the same path is found by the second loop.
        final GitProject newRepo = new GitProject(projects.getDefaultSettings());
        projects.add(newRepo);

        final RootPathsHolder newDvcs = newRepo.getSettings();
        newDvcs.setRootPaths(PathList.append(newDvcs.getRootPaths(), fileOrFolder));

        openProject(newRepo);
    }

    @Override
    public void open(@NotNull RepositoryEntry2 location, @NotNull LogScope request, boolean coupled, boolean sync, VcsType expectedType, @NotNull ModelConsumer tasks, @NotNull Callback callback) {
        GuiTheme.checkUiThread();

        // A log window already showing this file is focused instead of starting a second log task.
        if (focusExistingLog(location.getFile())) {
            return;
        }

        // Queues an Hg log operation; the task consumer decides when it runs.
        tasks.accept(new HgLogOperation(location, request, app.getHgServices(), app.getHgServices(), callback));
    }

    @Override
    public void startLogTask(@NotNull RepositoryEntry2 location, @NotNull RefPair range, @NotNull ModelConsumer tasks, @NotNull Callback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingLog(location.getFile())) {
            return;
        }

        // Git counterpart of the Hg log path above, resolving the given ref range.
        tasks.accept(new CommitResolver(location, range, app.getGitServices(), callback));
    }

    @Override
    public void execute(@NotNull RepositoryEntry2 location, @Nullable ObjectId2 commit, @NotNull ModelConsumer tasks, @NotNull Callback callback) {
        GuiTheme.checkUiThread();

        // Blame works the same way: focus an existing blame window for the file, otherwise queue a
        // blame action; a null commit is passed through unchanged.
        if (focusExistingBlame(location.getFile())) {
            return;
        }

        tasks.accept(new BlameAction(location.getFile(), commit, app, callback));
    }

    @Override
    public void reset() {
        GuiTheme.checkUiThread();

        // The new window's layout flag comes from whether the selected project is an Hg project;
        // openWindow then opens the last project or shows the welcome content.
        openWindow(createWindow(isNoRepository()));
    }

    @Override
    public Project createProjectFor(File folderOrFile) {
        final File localBase = LocalVcsLookup.getSvnClientRootDir(folderOrFile);

        final File gitExecutable = app.getSettingsManager()
                .getSettings()
                .getGitSettings()
                .getExecutable();

        // Uses a file system abstraction built from the configured Git executable when one is set,
        // otherwise JGit's detected default.
        final File gitRepoDir = Repository4.findRepositoryRoot(folderOrFile, gitExecutable != null ? GitRunner.createFS(gitExecutable) : FS.DETECTED);

        if (localBase == null && gitRepoDir == null) {
            return null;
        }

        // Hg is chosen only when no Git root was found; if both lookups succeed, the Git root
        // wins.
        if (localBase != null && gitRepoDir == null) {
            final HgProject hgProject = new HgProject();
            final RootPathsHolder hgSettings = hgProject.getSettings();
            hgSettings.setRootPaths(PathList.append(hgSettings.getRootPaths(), localBase));

            return hgProject;
        }

        // Unlike onEvent, the Git project is built with null default settings and is not added to
        // the project list here.
        final GitProject gitProject = new GitProject(null);
        final RootPathsHolder gitSettings = gitProject.getSettings();

        gitSettings.setRootPaths(PathList.append(gitSettings.getRootPaths(), gitRepoDir));

        return gitProject;
    }

    @Override
    public void openProject(@NotNull ProjectNode repository) {
        GuiTheme.checkUiThread();

        // With no current tab, findFrameOrReuse may return null, in which case openFrameIn creates
        // a new window.
        openFrameIn(repository, findFrameOrReuse(repository, null), true);
    }

    @Override
    public @NotNull ProjectViewTab findNode(@NotNull ProjectNode repository, @Nullable ProjectViewTab currentTab) {
        GuiTheme.checkUiThread();

        // Passes false as the final-choice flag, unlike openProject, which passes true.
        return openFrame(repository, currentTab, false);
    }

    @Override
    public void schedule(@NotNull ProjectNode repository, @Nullable ProjectViewTab currentTab, @NotNull Runnable onDone) {
        GuiTheme.checkUiThread();

        // A window already showing the project or an empty reusable window takes priority over any
        // question to the user.
        final ProjectViewTab reusable = findFrameOrReuse(repository, currentTab);
        if (reusable == null) {
            // Only when the current tab holds a project is there a choice to make; otherwise the
            // project goes to a new window.
            if (currentTab != null && currentTab.createContext()
                    .hasProject()) {
                final Boolean openInNewWindow = app.getSettingsManager()
                        .getSettings()
                        .getStartupChoice()
                        .getOpenInNewWindow();
                // A stored preference skips the dialog: true passes a null frame so a new window
                // is created, false replaces the current tab's project; for example, with false
                // and tab showing A, opening B shows B in that tab.
                if (openInNewWindow != null) {
                    openProjectThen(repository, openInNewWindow
                            ? null
                            : currentTab, onDone);

                } else {
                    // With no stored preference the user is asked, and the choice is handled by
                    // the OpenProjectChoice callback, which receives onDone.
                    QuestionDialog.create("Open Project", "Where do you want to open the project?", "The current project will be closed if you choose to open in this window.", "This Window", "New Window", true, false, currentTab.getRepositoryCache())
                            .show(new OpenProjectChoice(this, repository, currentTab, onDone));
                }

            } else {
                openProjectThen(repository, null, onDone);
            }

        } else {
            openProjectThen(repository, reusable, onDone);
        }
    }

    @Override
    public void select(String url) {
        GuiTheme.checkBackgroundThread();

        // Runs off the UI thread and hands the URL to an asynchronous task.
        GuiTheme.runAsync(new UrlOpenTask(this, url));
    }

    @Override
    public void openNewWindow() {
        GuiTheme.checkUiThread();

        reset();
    }

    @Override
    public void cloneFromUrl(String url) {
        GuiTheme.checkBackgroundThread();

        GuiTheme.runAsync(new UrlCloneTask(this, url));
    }

    final HitResult parseUrl(String url) {
        ProjectNode repository = null;

        String cloneUrl = null;

        if (url != null) {
            if (url.startsWith("norterex://")) {
                final int slashIndex = url.indexOf('/', "norterex://".length());
                // indexOf returns -1 when there is no slash after the prefix; any slash found is
                // at index 11 or later, so this test only filters out the missing case.
                if (slashIndex > 0) {
                    final String commandId = url.substring("norterex://".length(), slashIndex);
                    final String arg = url.substring(slashIndex + 1);

                    if ("cloneRepo".equals(commandId)) {
                        cloneUrl = arg;
                    }
                }

            } else {
                final File repoFolder = new File(url);

                // A plain path is looked up among the known projects, creating one when none
                // matches.
                repository = ProjectList.findOrCreate(workspace.getProjects(), repoFolder, this);
            }
        }

        return new HitResult(repository, cloneUrl);
    }

    final @NotNull ProjectViewTab getFrameFor(@Nullable ProjectNode repository) {
        final ProjectViewTab frame = findFrameOrReuse(repository, null);
        if (frame != null) {
            return frame;
        }

        // The layout flag follows the given project's type, or the selected project's when no
        // project is given.
        return createWindow(repository != null
                ? repository instanceof HgProject
                : isNoRepository());
    }

    void openProjectOrUrl(@Nullable ProjectNode project, @Nullable String cloneUrl, ProjectViewTab frame) {
        GuiTheme.checkUiThread();

        // A project takes precedence over a clone URL; with neither, the frame gets the usual
        // startup handling of openWindow.
        if (project != null) {
            openFrame(project, frame, true);

        } else if (cloneUrl != null) {
            frame.createContext()
                    .startClone(cloneUrl);

        } else {
            openWindow(frame);
        }
    }

    @Override
    public boolean showFileView(@NotNull String path, @NotNull OpenTarget viewType, @NotNull FailureHandler errorHandler) {
        // Runs on a background thread: finds the repository containing the path, computes the
        // requested view synchronously, and only then hands the view to the UI thread.
        GuiTheme.checkBackgroundThread();

        final OwnerWindow uiContext = GuiTheme.getActive()
                .getUiContext();

        ManagedWindow gui = null;
        OwnerWindow guiContext = null;

        try {
            final RepositoryLocation2 repositoryInfo = LogAction.findRepository(new File(path), false, null, app, uiContext);
            if (repositoryInfo == null) {
                Dialogs.showMessage("Open", path + " is not located in a repository.", "The file might not be versioned.", true, uiContext);
                return false;
            }

            final VcsType type = repositoryInfo.getVcsType();
            final File currentRepoDir = repositoryInfo.getRoot();
            final FilePath relativePath = repositoryInfo.getRepositoryRef();
            final RepositoryEntry2 location = RepositoryFile.of(currentRepoDir, relativePath);

            // For Hg only log and blame are handled; any other view type returns false, whereas
            // the Git branch treats it as an error.
            if (type == VcsType.HG) {
                if (viewType == OpenTarget.log) {
                    final HgLogOperation logTask = new HgLogOperation(RepositoryFile.of(currentRepoDir, relativePath), LogScope.DEFAULT, app.getHgServices(), app.getHgServices(), new DialogTaskCallback(uiContext));

                    // The Hg log operation is executed directly here with a dialog callback rather
                    // than queued on a task consumer.
                    logTask.doExecute(errorHandler, CancellationChecker.DEFAULT, uiContext);

                } else if (viewType == OpenTarget.blame) {
                    try {
                        final BlameView v = BlameOperation.computeBlame(location, null, app.getHgServices(), errorHandler, CancellationChecker.DEFAULT, uiContext, app.getHgServices());

                        gui = v;
                        guiContext = v != null
                                ? v.getUiContext()
                                : null;

                    } catch (final OperationCancelledException e) {
                        // Cancellation during blame is rethrown wrapped, so it bypasses the silent
                        // cancellation handler below.
                        throw new GraphException(e);
                    }

                } else {
                    return false;
                }

            } else {
                Assertions.check(type == VcsType.GIT);

                if (viewType == OpenTarget.log) {
                    final LogFrame t = CommitResolver.openLog(app.getGitServices(), location, RefPair.EMPTY, uiContext);

                    gui = t;
                    guiContext = t != null
                            ? t.getUiContext()
                            : null;

                } else if (viewType == OpenTarget.blame) {
                    try {
                        final ReloadOperation blameDialog = Blamer.annotate(location, null, app.getGitServices(), app.getGitServices()
                                .getConfiguration(), errorHandler, CancellationChecker.DEFAULT, uiContext);

                        gui = blameDialog;
                        guiContext = blameDialog != null
                                ? blameDialog.getUiContext()
                                : null;

                    } catch (final OperationCancelledException e) {
                        throw new GraphException(e);
                    }

                } else {
                    throw new GraphException(String.valueOf(viewType));
                }
            }

        } catch (final AppException e) {
            ErrorDialogs.show(e, true, uiContext);

            return false;

        } catch (final OperationCancelledException e) {
            return false;
        }

        if (gui == null) {
            return false;
        }

        // The view is created on this background thread but shown on the UI thread through
        // ShowViewTask.
        GuiTheme.runInUi(new ShowViewTask(this, gui, guiContext));

        return true;
    }

    @Override
    public void startFileCommand(@NotNull File file, @NotNull ModelConsumer tasks, @NotNull Callback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingLog(file)) {
            return;
        }

        // For a bare file the log action itself determines which repository and VCS apply.
        tasks.accept(new LogAction(file, false, null, app, callback));
    }

    @Override
    public void startFileView(@NotNull File file, @NotNull ModelConsumer tasks, @NotNull Callback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingBlame(file)) {
            return;
        }

        tasks.accept(new BlameAction(file, null, app, callback));
    }

    void openProjectThen(@Nullable ProjectNode repository, @Nullable ProjectViewTab frame, @NotNull Runnable onDone) {
        // onDone runs after the open attempt even when the duplicate-repository message was shown
        // instead of opening.
        openFrameIn(repository, frame, true);

        onDone.run();
    }

    private boolean focusExistingBlame(File file) {
        // Returns on the first blame window whose location file equals the given file, restoring
        // it from minimized before activating it.
        for (final ManagedWindow window : app.getIndex()
                .getRoot()
                .getItems()) {
            if (window instanceof ReloadOperation) {
                final ReloadOperation v = (ReloadOperation) window;

                final RepositoryEntry2 location = v.getLocation();
                final File baseFile = location.getFile();
                if (baseFile.equals(file)) {
                    v.setMinimized(false);
                    v.activate();

                    return true;
                }
            }
        }

        return false;
    }

    private boolean focusExistingLog(File file) {
        for (final ManagedWindow window : app.getIndex()
                .getRoot()
                .getItems()) {
            if (window instanceof LogFrame) {
                final LogFrame t = (LogFrame) window;

                // A log window's file is its root resolved with its relative path; Git and Hg log
                // windows are checked the same way.
                final File baseFile = t.getRoot()
                        .resolve(t.getRelativePath());
                if (baseFile.equals(file)) {
                    t.setMinimized(false);
                    t.activate();

                    return true;
                }

            } else if (window instanceof HgLogWindow) {
                final HgLogWindow t = (HgLogWindow) window;

                final File baseFile = t.getRoot()
                        .resolve(t.getRelativePath());
                if (baseFile.equals(file)) {
                    t.setMinimized(false);
                    t.activate();

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when no warning is needed. The first call on an unconfigured setup returns
     * false, shows the warning once and lets DvcsWarningCallback continue; every later call
     * returns true.
     */
    boolean checkDvcsConfigured(OwnerWindow activeContext) {
        if (!dvcsWarningPending) {
            return true;
        }

        dvcsWarningPending = false;

        WarningDialog.create("No DVCS Configured", "Neither the Git nor Hg executable is configured in the preferences.", "Only a very limited functionality is available without having the command line Git or Hg executable configured.", true, null, activeContext)
                .show(new DvcsWarningCallback(this, activeContext));

        return false;
    }

    final void checkPasswordStore(OwnerWindow uiContext) {
        // A stored value of false means the check is finished; null or true lets the check run.
        if (Boolean.FALSE.equals(workspace.getSettings()
                .getPasswordWarningShown())) {
            return;
        }

        try {
            // When a master password exists, the check is marked finished without showing
            // anything.
            if (workspace.getPasswordStore()
                    .hasMasterPassword()) {
                workspace.getSettings()
                        .setPasswordWarningShown(false);

                return;
            }

            Dialogs.showMessage("Password Store", "Your saved passwords are stored in plain text.", "Please consider to protect the passwords which NorteRex/Hg stores by a master password.\n\n"
                    + "Go to Preferences - Authentication to configure the master password there.", false, uiContext);

            workspace.getSettings()
                    .setPasswordWarningShown(false);

        } catch (final IOException e) {
            // On either access failure an error message is shown but the stored value is left
            // unchanged, so the check runs again on the next call.
            LOG.error(e.getMessage(), e);
            Dialogs.showMessage("Password Store", "Password store could not be accessed. Check Preferences - Authentication and (re)set your master password.", null, false, uiContext);
        } catch (final GeneralSecurityException e) {
            LOG.error(e.getMessage(), e);
            Dialogs.showMessage("Password Store", "Password store could not be accessed. Check Preferences - Authentication and (re)set your master password.", null, false, uiContext);
        }
    }

    private boolean isNoRepository() {
        // True when the selected project is an Hg project; callers pass this as the window layout
        // flag.
        return workspace.getProjects()
                       .getSelectedProject() instanceof HgProject;
    }

    private @NotNull ProjectViewTab createWindow(boolean noRepositoryLayout) {
        GuiTheme.checkUiThread();

        final ProjectViewTab tabContent = new ProjectWindow(app, noRepositoryLayout);
        tabContent.show();

        showEvaluationReminder();

        final History history = app.getHistory();

        final EventBus events = app.getEvents();

        // Every new window registers another event logger on the shared event bus and connects
        // history to it.
        final EventLogger logger = new EventLogger(app.getLogger(), null);
        events.addListener(logger);

        events.connect(history, logger);

        return tabContent;
    }

    private void openWindow(@NotNull ProjectViewTab currentTab) {
        final ProjectList projects = workspace.getProjects();

        // With "open last project" set, the selected project opens in currentTab unless some
        // window already shows it; otherwise the welcome task is queued to run later on the UI
        // thread.
        if (workspace.getSettings()
                .getStartupChoice()
                .isOpenLastProject()) {
            final ProjectNode selectedProject = projects.getSelectedProject();
            if (selectedProject != null && !hasOpenFrame(selectedProject)) {
                openFrame(selectedProject, currentTab, true);

                return;
            }
        }

        GuiTheme.runInUiLater(new WelcomeTask(this, projects, currentTab), false);
    }

    final boolean hasOpenFrame(@NotNull ProjectNode repository) {
        return findFrame(repository) != null;
    }

    private @Nullable ProjectViewTab findFrame(@NotNull ProjectNode repository) {
        for (final ManagedWindow window : app.getIndex()
                .getRoot()
                .getItems()) {
            if (!(window instanceof ProjectViewTab)) {
                continue;
            }

            final ProjectViewTab frame = (ProjectViewTab) window;

            // Compared by identity, so only the same project node object matches, not an equal
            // project.
            if (frame.getRepository() == repository) {
                return frame;
            }
        }

        return null;
    }

    /**
     * Search order: a window already showing the project, then currentTab if it is empty, then the
     * first empty window with no child shell open, then null so the caller creates a window.
     */
    final @Nullable ProjectViewTab findFrameOrReuse(@Nullable ProjectNode repository, @Nullable ProjectViewTab currentTab) {
        if (repository != null) {
            final ProjectViewTab existing = findFrame(repository);
            if (existing != null) {
                return existing;
            }
        }

        if (currentTab != null && currentTab.getRepository() == null) {
            return currentTab;
        }

        for (final ManagedWindow window : app.getIndex()
                .getRoot()
                .getItems()) {
            if (!(window instanceof ProjectViewTab)) {
                continue;
            }

            final ProjectViewTab frame = (ProjectViewTab) window;

            if (frame.getRepository() != null) {
                continue;
            }

            // skip empty windows that currently show a dialog
            if (frame.getShell()
                    .getShells().length > 0) {
                continue;
            }

            return frame;
        }

        return null;
    }

    private @NotNull ProjectViewTab openFrame(@NotNull ProjectNode repository, @Nullable ProjectViewTab currentTab, boolean finalChoice) {
        return openFrameIn(repository, findFrameOrReuse(repository, currentTab), finalChoice);
    }

    @NotNull ProjectViewTab openFrameIn(@NotNull ProjectNode repository, @Nullable ProjectViewTab frame, boolean finalChoice) {
        GuiTheme.checkUiThread();

        ProjectViewTab window = frame;

        if (window != null) {
            // A frame already showing this project is just activated; a frame showing another
            // project has that project replaced below.
            if (window.getRepository() == repository) {
                window.activate();

                return window;
            }

        } else {
            window = createWindow(repository instanceof HgProject);
        }

        // If another window already holds one of this project's repository roots, only a message
        // is shown and the window is still returned, possibly a new empty one.
        final File conflictingRepoDir = ProjectViewTab.findSiblingFile(repository, window);
        if (conflictingRepoDir != null) {
            Dialogs.showMessage("Open Project", "A repository can't be opened twice.", conflictingRepoDir.getAbsolutePath() + " is already opened in another window. Close this window before opening the project.", true, GuiTheme.getActive()
                    .getUiContext());

        } else {
            window.showProject(repository, finalChoice);
        }

        return window;
    }

    private void showEvaluationReminder() {
        // Commercial licences never see the reminder, and others only when the formatter reports
        // it due.
        if (app.getLicense()
                .getLicenseInfo()
                .isCommercial()) {
            return;
        }

        final LicenseFormatter reminder = app.getSettingsManager()
                .getSettings()
                .getLicenseFormatter();
        if (!reminder.isReminderDue()) {
            return;
        }

        // The notification id includes the current time in whole seconds, so reminders published
        // in different seconds get different ids.
        app.getNotifications()
                .publish(new EvaluationReminder(this, "demo-reminder-" + System.currentTimeMillis() / 1000, null, "You can freely evaluate NorteRex/Hg until " + Formats.DATE_FORMAT.format(reminder.getEvaluationEnd()) + ".", Severity.INFO, null, true, reminder));
    }
}
