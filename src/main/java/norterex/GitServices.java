/*
 * The Git side of the application. One object implements several service interfaces and returns
 * itself as the log service, the repository accessor and the root-settings store. Repositories are
 * opened from a location's working tree with the shared session factory and the cached Git config.
 * A log request opens one repository, keeps it for its lifetime and closes it in close(). The
 * action registry, menus and toolbar are created on first request; most other getters pass through
 * objects from the settings manager or the constructor.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/** The Git services of the application: opening repositories, the Git log and blame windows and what they share. */
final class GitServices implements AppContext2, AppContext2.LogService, RepositoryAccessor, RepositoryRef, RootSettingsLookup {
    @NotNull
    private final AppContext application;
    @NotNull
    private final WindowRegistry index;
    @NotNull
    private final FileViewHandler fileViews;
    @NotNull
    private final SettingsManager settingsManager;
    @NotNull
    private final ClientFactory scheduler;
    @NotNull
    private final GitConfigAccess config;
    @NotNull
    private final SessionFactory sessions = new FileSessionFactory(null);
    /**
     * These three fields stay null until their getters first build them.
     */
    private ActionRegistry actionRegistry;
    private MainMenus mainMenus;
    private ToolbarBuilder toolbarBuilder;
    @NotNull
    private final CommentEditContext commentEditContext;
    /**
     * An anonymous subclass that overrides nothing.
     */
    @NotNull
    private final CompareFactory compareFactory = new CompareFactory() {
    };

    GitServices(@NotNull AppContext application, @NotNull WindowRegistry index, @NotNull FileViewHandler fileViews, @NotNull SettingsManager settingsManager,
                @NotNull ClientFactory scheduler) {
        this.application = application;
        this.index = index;
        this.fileViews = fileViews;
        this.settingsManager = settingsManager;
        this.scheduler = scheduler;
        this.commentEditContext = new GitCommentEditContext(settingsManager, scheduler, this);
        // The runner is built inside a supplier, so the executable is read from the settings only
        // when CachedGitConfig invokes it, not at construction.
        this.config = new CachedGitConfig(() -> new GitRunner(settingsManager.getSettings().getGitSettings().getExecutable(), scheduler, NullScriptRunner.instance,
                                                              GitRunnerListener.DEFAULT));
    }

    @NotNull
    private Repository4 openRepository(@NotNull Location location) throws AppException {
        final File workTree = location.getFile();
        try {
            // The Git directory is searched from the working tree, and the repository is opened
            // with the cached config's file system.
            return new Repository4(workTree, sessions, Repository4.open(workTree, Repository4.findGitDir(workTree), config.getFS()));
        } catch (IOException | IllegalArgumentException e) {
            throw new AppException("Could not open the Git repository " + workTree + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    @Override
    public LogRequest createLogRequest(@NotNull Location location, int flags, @NotNull OwnerWindow owner) throws AppException {
        // The repository opened here belongs to the returned request and is closed only by its
        // close(). The ref cache is created once and shared by every getRefCache call.
        final Repository4 repository = openRepository(location);
        final RefCache refCache = new GitRefCache(repository);
        return new LogRequest() {
            @NotNull
            @Override
            public Refs getRefs() {
                // Each lookup resolves against the request's repository at the time it is called.
                return (path, ref) -> resolvePath(repository.getJGitRepository(), path, ref);
            }

            @NotNull
            @Override
            public Repository4 getRepoHandle() {
                return repository;
            }

            @NotNull
            @Override
            public GitConfigAccess getConfig() {
                return config;
            }

            @NotNull
            @Override
            public DeltaFactory getDeltaFactory() {
                // A new delta factory is made on each call.
                return DeltaFactory.create(repository.getJGitRepository(), RepoSettings.NONE, new SvnAdapter(config));
            }

            @NotNull
            @Override
            public LogRunner getLogRunner() {
                // A new log runner is made on each call, over the same repository.
                return new GitLogRunner(repository);
            }

            @NotNull
            @Override
            public RefCache getRefCache() {
                return refCache;
            }

            @Override
            public void close() {
                repository.close();
            }
        };
    }

    /** The path of the commit of ref whose names equal those of path ignoring case; path itself if the commit has none. */
    @NotNull
    private static FilePath resolvePath(@NotNull Repository repository, @NotNull FilePath path, @NotNull RefName2 ref) throws AppException {
        try {
            // "^{commit}" peels tags, so a ref to an annotated tag resolves to its commit; a ref
            // that doesn't resolve gives null.
            final ObjectId commitId = repository.resolve(ref.getFullRefName() + "^{commit}");
            if (commitId == null || path.isRoot()) {
                return path;
            }
            try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
                final RevCommit commit = revWalk.parseCommit(commitId);
                walk.addTree(commit.getTree());
                final List<String> names = path.getNames();
                // One name is matched per tree level. The walk scans entries until one equals
                // names[i] ignoring case, then enters it if more names follow. For example,
                // "src/main.c" against a tree holding "Src/Main.c" gives "Src/Main.c". If entries
                // differ only in case, the first one met wins.
                FilePath result = FilePath.ROOT;
                for (int i = 0; i < names.size(); i++) {
                    FilePath match = null;
                    while (match == null && walk.next()) {
                        if (walk.getNameString().equalsIgnoreCase(names.get(i))) {
                            match = FilePath.child(result, walk.getNameString());
                        }
                    }
                    // If no entry matched, or a name before the last is not a directory, the path
                    // is returned as given.
                    if (match == null || i < names.size() - 1 && !walk.isSubtree()) {
                        return path;
                    }
                    result = match;
                    if (i < names.size() - 1) {
                        walk.enterSubtree();
                    }
                }
                return result;
            }
        } catch (IOException e) {
            throw new AppException("Could not look up " + path + " in " + ref.getShortName() + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    @Override
    public RepositoryView open(@NotNull Location location, int priority, @NotNull OwnerWindow owner) {
        // priority and owner play no part; this opens the view just as openView does.
        return openView(location);
    }

    @NotNull
    @Override
    public RepositoryView openView(@NotNull Location location) {
        final Repository4 repository;
        try {
            repository = openRepository(location);
        } catch (AppException e) {
            // The AppException is rethrown unchecked because this method declares no checked
            // exceptions.
            throw new UnexpectedIoException(e.getMessage(), e);
        }
        try {
            return new RepositoryView(location, repository);
        } finally {
            // The repository is closed once the view's constructor returns, whether or not it
            // threw.
            repository.close();
        }
    }

    @Override
    public RepositoryHandle getRepository(boolean refresh, OwnerWindow owner) {
        throw new UnsupportedOperationException("The Git services have no repository of their own; open one by its location.");
    }

    @NotNull
    @Override
    public Set getRootSettingsNames() {
        // Root names and root settings both come from the settings manager's root index.
        return settingsManager.getProjects().getRootIndex().getRoots();
    }

    @NotNull
    @Override
    public RootSettings getRootSettings(@NotNull Location location) {
        return settingsManager.getProjects().getRootIndex().getRootSettings(location.getFile());
    }

    @NotNull
    @Override
    public LogService getLogService() {
        return this;
    }

    @NotNull
    @Override
    public WindowRegistry getIndex() {
        return index;
    }

    @NotNull
    @Override
    public AppContext getApplication() {
        return application;
    }

    @NotNull
    @Override
    public RepositoryAccessor getRepositories() {
        return this;
    }

    @NotNull
    @Override
    public FileViewHandler getBlameService() {
        return fileViews;
    }

    @NotNull
    @Override
    public GitConfigAccess getFSProvider() {
        return config;
    }

    @NotNull
    @Override
    public ClientFactory getHost() {
        // The same client factory serves as host, scheduler and commit source.
        return scheduler;
    }

    @NotNull
    @Override
    public ClientFactory getScheduler() {
        return scheduler;
    }

    @NotNull
    @Override
    public ClientFactory getCommitSource() {
        return scheduler;
    }

    @NotNull
    @Override
    public ViewContext getConfiguration() {
        return settingsManager.getAccelerators().getGitAnnotateAccelerators();
    }

    @NotNull
    @Override
    public ActionRegistry getActionRegistry() {
        if (actionRegistry == null) {
            // Built once, on the first request.
            actionRegistry = new MenuCatalog().getActionRegistry();
        }
        return actionRegistry;
    }

    @NotNull
    @Override
    public MainMenus getMainMenus() {
        if (mainMenus == null) {
            mainMenus = new MainMenus();
        }
        return mainMenus;
    }

    @NotNull
    @Override
    public ToolbarBuilder getToolbarBuilder() {
        if (toolbarBuilder == null) {
            // The toolbar is built from the main menus, which are created if needed, and is then
            // given the log toolbar settings through store.
            toolbarBuilder = getMainMenus().createToolBar();
            toolbarBuilder.store(settingsManager.getLogToolbar());
        }
        return toolbarBuilder;
    }

    @NotNull
    @Override
    public CompareFactory getCompareFactory() {
        return compareFactory;
    }

    @NotNull
    @Override
    public ChangeOperation getDiffKit() {
        // Each diff operation starts a log task on the file view handler.
        return fileViews::startLogTask;
    }

    @NotNull
    @Override
    public ChangeListener6 getSelection() {
        // Calling this always throws.
        throw new IllegalStateException("No Git selection handler available");
    }

    @NotNull
    @Override
    public CommentEditContext getSelection2() {
        return commentEditContext;
    }

    @NotNull
    @Override
    public Applicable getPushHandler() {
        // Calling this always throws.
        throw new IllegalStateException("No Git push handler available");
    }

    @NotNull
    @Override
    public HostingProviders getSelectionStore() {
        return settingsManager.getHostingProviders();
    }

    @NotNull
    @Override
    public RootSettingsLookup getSettingsStore() {
        return this;
    }

    @NotNull
    @Override
    public PathChangeNotifier getSettingsNotifier() {
        return settingsManager.getListeners();
    }

    @NotNull
    @Override
    public ProgressCallback getCallback() {
        // A failed step is answered with a confirmation dialog that shows the failure's message
        // and asks whether to run the step again, discarding local changes.
        return (commandName, failure, window) -> Dialogs.confirm(commandName, failure.getMessage(),
            "Local changes would be overwritten. Run the step again, discarding them?", commandName, true, window);
    }
}
