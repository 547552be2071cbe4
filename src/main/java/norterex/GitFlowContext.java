/*
 * Gives the Git-Flow actions of a project window the context they query and register into.
 * registerActions builds each action with this object as its context and registers it under its
 * id, together with a combined button. The actions ask for the repository, which is recomputed on
 * each call from the window's selection on the UI thread. They run through one
 * ProjectOperationRunner that also serves as their executor and history model. After an operation,
 * the callback and the repository source refresh the window content on the UI thread.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.WindowSettings;
import com.miratra.richtext.gui.GuiTheme;

/** What the first-commit Git-Flow actions of a project window work on: the Git repository of its selected files with its current branch and Git-Flow configuration, and the runner of their operations. */
final class GitFlowContext implements ActionContext, FilterContext {
    private final AppContext app;
    private final ProjectWindow window;
    private final RepositoryContent content;
    private final ProjectOperationRunner runner;
    /**
     * Receives every action passed to register, in call order.
     */
    private final List<ContentComponent> actions = new ArrayList<ContentComponent>();
    /**
     * The actions' repository reference is the runner; any path change it reports refreshes the
     * whole window content, whatever paths are named.
     */
    private final RepositoryOperationSource source = new RepositoryOperationSource() {
        @NotNull
        @Override
        public RepositoryRef getRepositoryRef() {
            return runner;
        }

        @NotNull
        @Override
        public RefreshListener2 getContext() {
            return new RefreshListener2() {
                @Override
                public void onPathsChanged(RefreshRoot repoInfo, Collection<? extends ChangeEntry> paths) {
                    refresh();
                }

                @Override
                public void refreshPaths(RefreshRoot repoInfo, Collection paths) {
                    refresh();
                }
            };
        }
    };

    GitFlowContext(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
        this.app = app;
        this.window = window;
        this.content = content;
        // One runner per context, shared by every action through getRunner, getExecutor and
        // getHistoryModel.
        this.runner = new ProjectOperationRunner(app, window, content);
    }

    /** Registers the first-commit Git-Flow actions under their ids, and the Git-Flow button that finishes the current feature or starts one. */
    void registerActions(@NotNull ActionRegistry registry) {
        // Git-Flow preferences live in gitflow.properties, next to the application's settings
        // file.
        final PreferenceStore preferences = new PreferenceStore(new File(app.getSettingsManager().getSettingsFile().getParentFile(), "gitflow.properties"));
        final WindowSettings sizes = new WindowSettings();
        final CommitMessagePanelFactory messages = new CommitPanelFactory(app);
        final GeneralPreferences general = app.getSettingsManager().getSettings().getGeneralSettings();
        // The size lambda hands back the size it is given, unchanged.
        registry.register(new GitFlowConfigAction(this, this, source, (key, size) -> size), ActionIds.flowConfigure);
        final FeatureStartAction featureStart = new FeatureStartAction(this, this, source, sizes);
        registry.register(featureStart, ActionIds.flowFeatureStart);
        // Kept in a local so that the combined button below can check it and run it.
        final BranchMergeCommand featureFinish = new BranchMergeCommand(this, this, source, new RebaseAction2(messages, general, preferences, (key, size) -> size, this));
        registry.register(featureFinish, ActionIds.flowFeatureFinish);
        registry.register(new HotfixIntegrateAction(this, this, view -> refresh(), general), ActionIds.flowIntegrateDevelop);
        registry.register(new StartReleaseCommand(this, this, source, sizes, preferences), ActionIds.flowReleaseStart);
        registry.register(new FinishReleaseCommand(messages, this, this, source, sizes, preferences), ActionIds.flowReleaseFinish);
        registry.register(new HotfixStartAction(this, this, source, sizes, preferences), ActionIds.flowHotfixStart);
        registry.register(new HotfixFinishAction(messages, this, this, source, sizes, preferences), ActionIds.flowHotfixFinish);
        // When both actions are enabled, finishing the current feature wins over starting a new
        // one.
        registry.register(new ContentComponent("Git-Flow") {
            @Override
            public boolean isEnabled() {
                return featureFinish.isEnabled() || featureStart.isEnabled();
            }

            @Override
            protected void execute() {
                (featureFinish.isEnabled() ? featureFinish : featureStart).onClick();
            }
        }, ActionIds.flowContext);
    }

    @Override
    public void register(@NotNull ContentComponent action) {
        actions.add(action);
    }

    @NotNull
    @Override
    public OwnerWindow getOwner() {
        // All four owner getters return this same window context.
        return window.getUiContext();
    }

    @NotNull
    @Override
    public OwnerWindow getOwnerWindow() {
        return getOwner();
    }

    @NotNull
    @Override
    public OwnerWindow getWindow() {
        return getOwner();
    }

    @Override
    public OwnerWindow getContext() {
        return getOwner();
    }

    @NotNull
    @Override
    public ProjectOperationRunner getRunner() {
        return runner;
    }

    @NotNull
    @Override
    public ProjectOperationRunner getExecutor() {
        return runner;
    }

    @NotNull
    @Override
    public ProjectOperationRunner getHistoryModel() {
        return runner;
    }

    @NotNull
    @Override
    public Callback getCallback() {
        // A new callback on each call; invoking it refreshes the window content.
        return new Callback() {
            @Override
            public void invoke() {
                refresh();
            }

            @NotNull
            @Override
            public OwnerWindow getFlags() {
                return getOwner();
            }
        };
    }

    @Override
    public void showMessage(@NotNull String message) {
        // The message dialog takes the window's title as its own title.
        Dialogs.showMessage(window.getShell().getText(), message, null, false, getOwner());
    }

    /** The Git repository of the selected files (else of the first root of the project), as it is now. */
    @Nullable
    @Override
    public RepositoryItem getRepositoryItem() {
        final File root = gitRoot();
        return root == null ? null : new SelectedRepository(root);
    }

    /** The project window shows no history: its commit is the checked-out branch, which the Git-Flow actions take when no commit is selected. */
    @NotNull
    @Override
    public HistorySelection getHistorySelection() {
        // The item is read once, so the returned selection keeps that state; with no repository or
        // no current branch, the commit node is null.
        final RepositoryItem item = getRepositoryItem();
        final RefName2 branch = item != null ? item.getBranch() : null;
        final CommitNode2 node = branch != null ? new CommitNode2(branch, null) : null;
        return new HistorySelection() {
            @Override
            public boolean isCommitSelected() {
                return false;
            }

            @Nullable
            @Override
            public CommitNode2 getCommitNode() {
                return node;
            }

            @NotNull
            @Override
            public CommitNode2 requireCommitNode() {
                return Assertions.notNull(node);
            }

            @Override
            public boolean isStartable() {
                // Startable only when a repository was found and the runner is not busy at the
                // moment of the call.
                return item != null && !item.isBusy();
            }
        };
    }

    @Nullable
    @Override
    public RepositoryPanel getRepositoryPanel() {
        // The project window has no repositories panel, so this is null.
        return null;
    }

    @NotNull
    @Override
    public RemoteModel getRemoteModel() {
        throw new UnsupportedOperationException("The project window has no repositories panel whose remotes could be selected.");
    }

    @NotNull
    @Override
    public RefSelection getRefSelection() {
        throw new UnsupportedOperationException("The project window has no branch list whose refs could be selected.");
    }

    /** The selected repository as the operation finds it when it checks whether it still applies. */
    @NotNull
    @Override
    public RepositorySnapshot getSnapshot() {
        // The set holds at most one repository, so isSingle is true exactly when one was found,
        // while getSingle still gives null.
        final Set repositories = getRepositories();
        return new RepositorySnapshot() {
            @Override
            public boolean isSingle() {
                return repositories.size() == 1;
            }

            @Override
            public boolean isAnyOf(@NotNull Set states) {
                return !repositories.isEmpty();
            }

            @Nullable
            @Override
            public RepositoryEntry2 getSingle() {
                return null;
            }
        };
    }

    @NotNull
    @Override
    public Set getRepositories() {
        // An ordered set with zero or one entry: the repository of the current selection.
        final Set<RepositoryItem> repositories = new LinkedHashSet<RepositoryItem>();
        final RepositoryItem item = getRepositoryItem();
        if (item != null) {
            repositories.add(item);
        }
        return repositories;
    }

    // the Git root of the project root of the selected files, else of the first project root; the selection is read on the UI thread
    @Nullable
    private File gitRoot() {
        // Display.getCurrent is null off the UI thread. There, the method runs itself again on the
        // UI thread through syncExec, which blocks until it finishes, and the one-element array
        // carries the result out of the lambda.
        if (org.eclipse.swt.widgets.Display.getCurrent() == null) {
            final File[] root = new File[1];
            window.getShell().getDisplay().syncExec(() -> root[0] = gitRoot());
            return root[0];
        }
        final ProjectNode project = content.getSession();
        if (project == null || project.getRootPaths().getPaths().isEmpty()) {
            return null;
        }
        // The first root is the default when nothing is selected or when no root contains the
        // first selected file.
        File root = project.getRootPaths().getPaths().get(0);
        final List<File> selected = content.getSelectedFiles();
        // Only the first selected file decides, and each root that contains it overwrites root, so
        // the last match in order wins. With roots /w and /w/sub and selection /w/sub/a.txt, the
        // result is /w/sub; with the order reversed, it would be /w. Path.startsWith compares
        // whole name elements, so /w2/a does not match /w.
        for (File path : project.getRootPaths()) {
            if (!selected.isEmpty() && selected.get(0).toPath().startsWith(path.toPath())) {
                root = path;
            }
        }
        // The Git root is searched from the chosen project root, and the result may be null.
        return Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
    }

    private void refresh() {
        // Deferred to the UI thread; the disposal check skips the refresh if the window closed
        // before it runs.
        GuiTheme.executeLater(() -> {
            if (!window.getShell().isDisposed()) {
                content.refresh();
            }
        });
    }

    /** A Git repository of the project with what the Git-Flow actions read from it: its current branch, the branch it tracks, its remotes and Git-Flow configuration. */
    private final class SelectedRepository implements RepositoryItem {
        private final File root;
        private final RepositoryState state;
        private final GitFlowConfig flowConfig;
        private final RefName2 branch;

        /**
         * State, Git-Flow configuration and branch are read once here, so each instance is a
         * snapshot; the view is closed in finally, even when reading fails.
         */
        SelectedRepository(@NotNull File root) {
            this.root = root;
            final RepositoryView view = runner.openView(this);
            try {
                state = RepositoryState.fromRepository(view.getRepository(), view.getConfigAccess());
                flowConfig = GitFlowConfig.fromRepository(view.getRepository());
                branch = view.getRepository().getCurrentBranch();
            } finally {
                view.close();
            }
        }

        @NotNull
        @Override
        public File getFile() {
            return root;
        }

        @NotNull
        @Override
        public File resolve(@NotNull FilePath filePath) {
            // The root path maps to the repository directory itself; any other path is resolved
            // below it.
            return filePath.isRoot() ? root : new File(root, filePath.getPath());
        }

        @NotNull
        @Override
        public FilePath toRelativePath(@NotNull File file) {
            return FilePaths.of(root, file);
        }

        @Override
        public boolean isBusy() {
            return runner.isBusy();
        }

        @NotNull
        @Override
        public RepositoryState getConfig() {
            return state;
        }

        @Nullable
        @Override
        public GitFlowConfig getFlowConfig() {
            return flowConfig;
        }

        /** The repository, opened for the caller. */
        @NotNull
        @Override
        public Repository4 getRepository() {
            return runner.openView(this).getRepository();
        }

        @NotNull
        @Override
        public RefreshRoot getRepositoryPath() {
            // A new refresh root is built on each call.
            return LocalRefreshRoot.create(root, app.getHgServices().getSessionPool(), new RepositoryProvider2(app.getSettings()));
        }

        @NotNull
        @Override
        public FilePath getRepositoryName() {
            return FilePath.ROOT;
        }

        @Nullable
        @Override
        public RefName2 getBranch() {
            return branch;
        }

        /** The remote branch that the current branch tracks. */
        @Nullable
        @Override
        public RefName2 getTargetRef() {
            // Null when there is no current branch, no configuration for it in the snapshot, or no
            // ref in that configuration.
            final BranchConfig config = branch != null ? state.findBranch(branch) : null;
            return config != null ? config.getRef() : null;
        }

        @Override
        public boolean equals(Object other) {
            // Identity rests on the root directory alone, so two snapshots of one repository are
            // equal even when their branches differ; hashCode agrees with this.
            return other instanceof SelectedRepository && ((SelectedRepository) other).root.equals(root);
        }

        @Override
        public int hashCode() {
            return root.hashCode();
        }
    }
}
