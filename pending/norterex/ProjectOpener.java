package norterex;

import com.miratra.richtext.gui.GuiTheme;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectOpener implements ChangeOperation, ProjectFactory, CommandHandler, ProjectOpenHandler, FileViewHandler, WindowOpener {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.mainframe");

    final AppContext app;
    final AppSettings settings;
    final Workspace workspace;

    private boolean dvcsWarningPending;

    public ProjectOpener(@NotNull AppContext app, @NotNull AppSettings settings) {
        this.app = app;
        this.settings = settings;

        workspace = this.app.getSettingsManager();

        final GlobalSettings globalSettings = workspace.getSettings();
        dvcsWarningPending = globalSettings.getPasswordStore().getPassword()==null && globalSettings.getCredentials().getMasterPassword()==null;
    }

    @Override
    public void onEvent(@NotNull FileEvent event) {
        GuiTheme.checkUiThread();

        final File fileOrFolder = event.getFile();

        // if the project is already visible then just select its frame
        for (final ManagedWindow window : app.getTabs().getRoot().getChildren()) {
            if (!(window instanceof ProjectWindow)) {
                continue;
            }

            final ProjectWindow projectWindow = (ProjectWindow) window;

            final ProjectWindowContent ctx = projectWindow.createContext();
            if (!(ctx instanceof RepositoryContent)) {
                continue;
            }

            final GitProject repository = ((RepositoryContent) ctx).getGitProject();
            if (repository == null) {
                continue;
            }

            final GitProjectSettings dvcs = repository.getSettings();

            if (dvcs.getRoots()
                    .getFiles()
                    .contains(fileOrFolder)) {
                projectWindow.activate();

                return;
            }
        }

        // open a known project that already contains the file or folder
        final ProjectList projects = app.getSettingsManager()
                .getProjects();

        for (final Project repo : projects.getItems()) {
            if (repo.getRoots()
                    .getFiles()
                    .contains(fileOrFolder)) {
                openProject(repo);

                return;
            }
        }

        final GitProject newRepo = new GitProject(projects.getDefaultSettings());
        projects.add(newRepo);

        final GitProjectSettings newDvcs = newRepo.getSettings();
        newDvcs.setRoots(FileLists.with(newDvcs.getRoots(), fileOrFolder));

        openProject(newRepo);
    }

    @Override
    public void open(@NotNull FileLocation location, @NotNull LogScope request, boolean coupled, boolean sync, VcsType expectedType, @NotNull TaskQueue tasks, @NotNull TaskCallback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingLog(location.getFile())) {
            return;
        }

        tasks.add(new HgLogTask(location, request, app.getExecutor(), app.getExecutor(), callback));
    }

    @Override
    public void startLogTask(@NotNull FileLocation location, @NotNull LogRange range, @NotNull TaskQueue tasks, @NotNull TaskCallback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingLog(location.getFile())) {
            return;
        }

        tasks.add(new CommitResolver(location, range, app.getRepoHandle(), callback));
    }

    @Override
    public void execute(@NotNull FileLocation location, @Nullable Revision commit, @NotNull TaskQueue tasks, @NotNull TaskCallback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingBlame(location.getFile())) {
            return;
        }

        tasks.add(new BlameAction(location.getFile(), commit, app, callback));
    }

    @Override
    public void reset() {
        GuiTheme.checkUiThread();

        openWindow(createWindow(isNoRepository()));
    }

    @Override
    public Project createProjectFor(File folderOrFile) {
        final File localBase = LocalVcsLookup.getSvnClientRootDir(folderOrFile);

        final File gitExecutable = app.getRepoHandle()
                .getRepositoryStore()
                .getPreferences()
                .getGitPath()
                .getValue();

        final File gitRepoDir = Repository4.findRepositoryRoot(folderOrFile, gitExecutable != null ? GitRunner.createFs(gitExecutable) : FS.DETECTED);

        if (localBase == null && gitRepoDir == null) {
            return null;
        }

        if (localBase != null && gitRepoDir == null) {
            final HgProject hgProject = new HgProject();
            final HgProjectSettings hgSettings = hgProject.getSettings();
            hgSettings.setRoots(FileLists.with(hgSettings.getRoots(), folderOrFile));

            return hgProject;
        }

        final GitProject gitProject = new GitProject(null);
        final GitProjectSettings gitSettings = gitProject.getSettings();

        gitSettings.setRoots(FileLists.with(gitSettings.getRoots(), gitRepoDir));

        return gitProject;
    }

    @Override
    public void openProject(@NotNull Project repository) {
        GuiTheme.checkUiThread();

        openFrameIn(repository, findFrameOrReuse(repository, null), true);
    }

    @Override
    public @NotNull ProjectWindow findNode(@NotNull Project repository, @Nullable ProjectWindow currentTab) {
        GuiTheme.checkUiThread();

        return openFrame(repository, currentTab, false);
    }

    @Override
    public void schedule(@NotNull Project repository, @Nullable ProjectWindow currentTab, @NotNull Runnable onDone) {
        GuiTheme.checkUiThread();

        final ProjectWindow reusable = findFrameOrReuse(repository, currentTab);
        if (reusable == null) {
            if (currentTab != null && currentTab.createContext()
                    .hasProject()) {
                final Boolean openInNewWindow = app.getSettingsManager()
                        .getSettings()
                        .getStartupChoice()
                        .getOpenInNewWindow();
                if (openInNewWindow != null) {
                    openProjectThen(repository, openInNewWindow
                            ? null
                            : currentTab, onDone);

                } else {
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
        Project repository = null;

        String cloneUrl = null;

        if (url != null) {
            if (url.startsWith("norterex://")) {
                final int slashIndex = url.indexOf('/', "norterex://".length());
                if (slashIndex > 0) {
                    final String commandId = url.substring("norterex://".length(), slashIndex);
                    final String arg = url.substring(slashIndex + 1);

                    if ("cloneRepo".equals(commandId)) {
                        cloneUrl = arg;
                    }
                }

            } else {
                final File repoFolder = new File(url);

                repository = ProjectList.findOrCreate(workspace.getProjects(), repoFolder, this);
            }
        }

        return new HitResult(repository, cloneUrl);
    }

    final @NotNull ProjectWindow getFrameFor(@Nullable Project repository) {
        final ProjectWindow frame = findFrameOrReuse(repository, null);
        if (frame != null) {
            return frame;
        }

        return createWindow(repository != null
                ? repository instanceof HgProject
                : isNoRepository());
    }

    void openProjectOrUrl(@Nullable Project project, @Nullable String cloneUrl, ProjectWindow frame) {
        GuiTheme.checkUiThread();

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
    public boolean showFileView(@NotNull String path, @NotNull ViewType viewType, @NotNull ErrorHandler errorHandler) {
        GuiTheme.checkBackgroundThread();

        final UiContext uiContext = GuiTheme.getActive()
                .getUiContext();

        ManagedWindow gui = null;
        UiContext guiContext = null;

        try {
            final FileRepositoryInfo repositoryInfo = LogAction.findRepository(new File(path), false, null, app, uiContext);
            if (repositoryInfo == null) {
                Dialogs.showMessage("Open", path + " is not located in a repository.", "The file might not be versioned.", true, uiContext);
                return false;
            }

            final VcsType type = repositoryInfo.getType();
            final File currentRepoDir = repositoryInfo.getRoot();
            final RelativePath relativePath = repositoryInfo.getRelativePath();
            final FileLocation location = RepositoryFile.create(currentRepoDir, relativePath);

            if (type == VcsType.HG) {
                if (viewType == ViewType.log) {
                    final HgLogTask logTask = new HgLogTask(RepositoryFile.create(currentRepoDir, relativePath), LogScope.DEFAULT, app.getExecutor(), app.getExecutor(), new DialogTaskCallback(uiContext));

                    logTask.run(errorHandler, ProgressMode.MODAL, uiContext);

                } else if (viewType == ViewType.blame) {
                    try {
                        final HgBlameWindow v = BlameOperation.open(location, null, app.getExecutor(), errorHandler, ProgressMode.MODAL, uiContext, app.getExecutor());

                        gui = v;
                        guiContext = v != null
                                ? v.getUiContext()
                                : null;

                    } catch (final OperationCancelledException e) {
                        throw new GraphException(e);
                    }

                } else {
                    return false;
                }

            } else {
                Assertions.check(type == VcsType.GIT);

                if (viewType == ViewType.log) {
                    final GitLogWindow t = CommitResolver.openLog(app.getRepoHandle(), location, LogRange.DEFAULT, uiContext);

                    gui = t;
                    guiContext = t != null
                            ? t.getUiContext()
                            : null;

                } else if (viewType == ViewType.blame) {
                    try {
                        final GitBlameWindow blameDialog = Blamer.open(location, null, app.getRepoHandle(), app.getRepoHandle()
                                .getCommandSettings(), errorHandler, ProgressMode.MODAL, uiContext);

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

        } catch (final VcsException e) {
            ErrorDialogs.show(e, true, uiContext);

            return false;

        } catch (final OperationCancelledException e) {
            return false;
        }

        if (gui == null) {
            return false;
        }

        GuiTheme.runInUi(new ShowViewTask(this, gui, guiContext));

        return true;
    }

    @Override
    public void startFileCommand(@NotNull File file, @NotNull TaskQueue tasks, @NotNull TaskCallback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingLog(file)) {
            return;
        }

        tasks.add(new LogAction(file, false, null, app, callback));
    }

    @Override
    public void startFileView(@NotNull File file, @NotNull TaskQueue tasks, @NotNull TaskCallback callback) {
        GuiTheme.checkUiThread();

        if (focusExistingBlame(file)) {
            return;
        }

        tasks.add(new BlameAction(file, null, app, callback));
    }

    void openProjectThen(@Nullable Project repository, @Nullable ProjectWindow frame, @NotNull Runnable onDone) {
        openFrameIn(repository, frame, true);

        onDone.run();
    }

    private boolean focusExistingBlame(File file) {
        for (final ManagedWindow window : app.getTabs()
                .getRoot()
                .getChildren()) {
            if (window instanceof GitBlameWindow) {
                final GitBlameWindow v = (GitBlameWindow) window;

                final FileLocation location = v.getLocation();
                final File baseFile = location.getRoot()
                        .resolve(location.getRelativePath());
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
        for (final ManagedWindow window : app.getTabs()
                .getRoot()
                .getChildren()) {
            if (window instanceof GitLogWindow) {
                final GitLogWindow t = (GitLogWindow) window;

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

    boolean checkDvcsConfigured(UiContext activeContext) {
        if (!dvcsWarningPending) {
            return true;
        }

        dvcsWarningPending = false;

        WarningDialog.create("No DVCS Configured", "Neither the Git nor Hg executable is configured in the preferences.", "Only a very limited functionality is available without having the command line Git or Hg executable configured.", true, null, activeContext)
                .show(new DvcsWarningCallback(this, activeContext));

        return false;
    }

    final void checkPasswordStore(UiContext uiContext) {
        if (Boolean.FALSE.equals(workspace.getSettings()
                .getPasswordWarningShown())) {
            return;
        }

        try {
            if (!workspace.getPasswordStore()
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
            LOG.error(e.getMessage(), e);
            Dialogs.showMessage("Password Store", "Password store could not be accessed. Check Preferences - Authentication and (re)set your master password.", null, false, uiContext);
        } catch (final GeneralSecurityException e) {
            LOG.error(e.getMessage(), e);
            Dialogs.showMessage("Password Store", "Password store could not be accessed. Check Preferences - Authentication and (re)set your master password.", null, false, uiContext);
        }
    }

    private boolean isNoRepository() {
        return workspace.getProjects()
                       .getSelectedProject() instanceof HgProject;
    }

    private @NotNull ProjectWindow createWindow(boolean noRepositoryLayout) {
        GuiTheme.checkUiThread();

        final ProjectWindow tabContent = new ProjectViewTab(app, noRepositoryLayout);
        tabContent.show();

        showEvaluationReminder();

        final History history = app.getHistory();

        final EventBus events = app.getEvents();

        final EventLogger logger = new EventLogger(app.getLogger(), null);
        events.addListener(logger);

        events.connect(history, logger);

        return tabContent;
    }

    private void openWindow(@NotNull ProjectWindow currentTab) {
        final ProjectList projects = workspace.getProjects();

        if (workspace.getSettings()
                .getStartupChoice()
                .isOpenLastProject()) {
            final Project selectedProject = projects.getSelectedProject();
            if (selectedProject != null && !hasOpenFrame(selectedProject)) {
                openFrame(selectedProject, currentTab, true);

                return;
            }
        }

        GuiTheme.runInUiLater(new WelcomeTask(this, projects, currentTab), false);
    }

    final boolean hasOpenFrame(@NotNull Project repository) {
        return findFrame(repository) != null;
    }

    private @Nullable ProjectWindow findFrame(@NotNull Project repository) {
        for (final ManagedWindow window : app.getTabs()
                .getRoot()
                .getChildren()) {
            if (!(window instanceof ProjectWindow)) {
                continue;
            }

            final ProjectWindow frame = (ProjectWindow) window;

            if (frame.getProject() == repository) {
                return frame;
            }
        }

        return null;
    }

    final @Nullable ProjectWindow findFrameOrReuse(@Nullable Project repository, @Nullable ProjectWindow currentTab) {
        if (repository != null) {
            final ProjectWindow existing = findFrame(repository);
            if (existing != null) {
                return existing;
            }
        }

        if (currentTab != null && currentTab.getProject() == null) {
            return currentTab;
        }

        for (final ManagedWindow window : app.getTabs()
                .getRoot()
                .getChildren()) {
            if (!(window instanceof ProjectWindow)) {
                continue;
            }

            final ProjectWindow frame = (ProjectWindow) window;

            if (frame.getProject() != null) {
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

    private @NotNull ProjectWindow openFrame(@NotNull Project repository, @Nullable ProjectWindow currentTab, boolean finalChoice) {
        return openFrameIn(repository, findFrameOrReuse(repository, currentTab), finalChoice);
    }

    @NotNull ProjectWindow openFrameIn(@NotNull Project repository, @Nullable ProjectWindow frame, boolean finalChoice) {
        GuiTheme.checkUiThread();

        ProjectWindow window = frame;

        if (window != null) {
            if (window.getProject() == repository) {
                window.activate();

                return window;
            }

        } else {
            window = createWindow(repository instanceof HgProject);
        }

        final File conflictingRepoDir = ProjectWindow.findConflictingRoot(repository, window);
        if (conflictingRepoDir != null) {
            Dialogs.showMessage("Open Project", "A repository can't be opened twice.", conflictingRepoDir.getAbsolutePath() + " is already opened in another window. Close this window before opening the project.", true, GuiTheme.getActive()
                    .getUiContext());

        } else {
            window.openProject(repository, finalChoice);
        }

        return window;
    }

    private void showEvaluationReminder() {
        if (!app.getLicense()
                .getInfo()
                .isEvaluation()) {
            return;
        }

        final LicenseFormatter reminder = app.getSettingsManager()
                .getSettings()
                .getLicenseFormatter();
        if (!reminder.isReminderDue()) {
            return;
        }

        app.getNotifications()
                .publish(new EvaluationReminder(this, "demo-reminder-" + System.currentTimeMillis() / 1000, null, "You can freely evaluate NorteRex/Hg until " + Formats.DATE_FORMAT.format(reminder.getEndDate()) + ".", Severity.INFO, null, true, reminder));
    }
}
