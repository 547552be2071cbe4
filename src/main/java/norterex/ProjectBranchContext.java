/*
 * Adapts a project window to the context interfaces that the branch, checkout and cherry-pick
 * actions take. It finds the Git repository of the project root that holds the first selected file
 * and answers for it: its working-tree state, a RepositoryRequest loaded on demand, and, through
 * SelectedRepository, its branch, remote and tag refs. Operations go to one
 * ProjectOperationRunner, and the callback from getSettings refreshes the window on the UI thread
 * when invoked. Every action passed to register, attach or addListener lands in one list that each
 * menu entry updates; queries about selected files, commits or panels that the window lacks throw
 * UnsupportedOperationException.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the first-commit branch and checkout actions of a project window work on: the Git repository of its selection and the runner of their operations. */
final class ProjectBranchContext implements FilterContext, SelectionContext, Selection, ProgressCallback, ActionRequest, CherryPickContext {
    private final AppContext app;
    private final ProjectWindow window;
    private final RepositoryContent content;
    private final ProjectOperationRunner runner;
    /**
     * addListener, register and attach all fill this list the same way, and nothing removes
     * entries, so a component added twice is updated twice.
     */
    private final List<ContentComponent> actions = new ArrayList<ContentComponent>();
    private final PreferenceStore preferences;

    ProjectBranchContext(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
        this.app = app;
        this.window = window;
        this.content = content;
        this.runner = new ProjectOperationRunner(app, window, content);
        // Kept in the folder that holds the application's settings file, under the name
        // preferences.properties.
        preferences = new PreferenceStore(new File(app.getSettingsManager().getSettingsFile().getParentFile(), "preferences.properties"));
    }

    /** The preferences the dialogs keep their last choices in. */
    @NotNull
    PreferenceStore getPreferences() {
        return preferences;
    }

    /** The menu item of an action registered with this context: it follows the selection when the menu shows, and runs once the menu closed, as its dialogs are modal. */
    @NotNull
    ContentComponent getAction(@NotNull ContentComponent action, @NotNull String text) {
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                // Every registered action is updated before this one is checked, so visibility and
                // enablement reflect the selection at the moment the menu asks; the work grows
                // with the number of registered actions.
                for (ContentComponent registered : actions) {
                    registered.update();
                }
                // An action has to be both visible and enabled to be offered.
                return action.isVisible() && action.isEnabled();
            }

            @Override
            protected void execute() {
                GuiTheme.executeLater(action::onClick);
            }
        };
    }

    /** Asks whether a step that failed on local changes runs again, discarding them. */
    @Override
    public boolean confirmForce(@NotNull String commandName, @NotNull AppException failure, @NotNull OwnerWindow owner) {
        // The failure's message is shown with a fixed question, and the result is true only when
        // the user confirms.
        return Dialogs.confirm(commandName, failure.getMessage(), "Local changes would be overwritten. Run the step again, discarding them?", commandName, true, owner);
    }

    @Override
    public void addListener(@NotNull ContentComponent listener) {
        actions.add(listener);
    }

    @Override
    public void register(@NotNull ContentComponent action) {
        actions.add(action);
    }

    @Override
    public void attach(@NotNull ContentComponent action) {
        actions.add(action);
    }

    /** The selected Git repository as it is now, busy while an operation of the window runs. */
    @Nullable
    @Override
    public RepositoryRequest getRepositoryRequest() {
        final SelectedRepository location = getRepositoryLocation();
        // Having no Git repository yields no request rather than an error.
        if (location == null) {
            return null;
        }
        final RepositoryView view = runner.openView(location);
        try {
            // The busy flag is read from the runner at this moment, so a request taken while an
            // operation runs is marked busy; the finally block disposes the view even if loading
            // throws.
            return new RepositoryRequest(RepositoryInfo.load(location.getFile(), view.getRepository(), view.getConfig()), runner.isBusy());
        } finally {
            view.dispose();
        }
    }

    @NotNull
    @Override
    public ProjectOperationRunner getRunner() {
        return runner;
    }

    @Override
    public OwnerWindow getContext() {
        return window.getUiContext();
    }

    @NotNull
    @Override
    public ProjectOperationRunner getHistoryModel() {
        // The history model and the runner are the same object, so code that reaches it through
        // either role talks to one runner.
        return runner;
    }

    @NotNull
    @Override
    public Callback getSettings() {
        // A new callback is made on each call; invoke only schedules a refresh, and getFlags names
        // the window's UI context as the owner.
        return new Callback() {
            @Override
            public void invoke() {
                refresh();
            }

            @NotNull
            @Override
            public OwnerWindow getFlags() {
                return getContext();
            }
        };
    }

    @Nullable
    private File gitRoot() {
        final ProjectNode project = content.getSession();
        // With no session or no root paths the result is null, before any selection is looked at.
        if (project == null || project.getRootPaths().getPaths().isEmpty()) {
            return null;
        }
        // The first root is the default, and the loop moves to any root that contains the first
        // selected file, with the last such root in list order winning. With roots /w and /w/sub
        // and /w/sub/a.txt selected, both match and /w/sub is kept because it comes later; if the
        // roots are listed the other way round, /w is kept.
        File root = project.getRootPaths().getPaths().get(0);
        final List<File> selected = content.getSelectedFiles();
        for (File path : project.getRootPaths()) {
            // Path.startsWith compares whole name elements, so /w/subx/a.txt does not count as
            // under /w/sub; with nothing selected no root matches and the first root stays.
            if (!selected.isEmpty() && selected.get(0).toPath().startsWith(path.toPath())) {
                root = path;
            }
        }
        // Null when findRepositoryRoot finds nothing for the chosen root.
        return Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
    }

    /** The Git repository of the selected project root. */
    @Nullable
    @Override
    public SelectedRepository getRepositoryLocation() {
        final File gitRoot = gitRoot();
        return gitRoot == null ? null : new SelectedRepository(gitRoot);
    }

    @Nullable
    @Override
    public Object getSelectedNode() {
        return getRepositoryLocation();
    }

    @NotNull
    @Override
    public WorkingTreeState getWorkingTreeState() {
        final File gitRoot = gitRoot();
        if (gitRoot == null) {
            // A window without a Git repository counts as being in the normal state.
            return WorkingTreeState.NORMAL;
        }
        // The repository is opened for this one query and closed by try-with-resources.
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(gitRoot, null, org.eclipse.jgit.util.FS.DETECTED)) {
            switch (repository.getRepositoryState()) {
                case MERGING: case MERGING_RESOLVED: return WorkingTreeState.MERGING;
                // JGit's APPLY state is grouped with the rebase states; any state not listed, such
                // as SAFE or BARE, counts as NORMAL.
                case REBASING: case REBASING_MERGE: case REBASING_INTERACTIVE: case REBASING_REBASING: case APPLY: return WorkingTreeState.REBASING;
                case CHERRY_PICKING: case CHERRY_PICKING_RESOLVED: return WorkingTreeState.CHERRY_PICKING;
                case REVERTING: case REVERTING_RESOLVED: return WorkingTreeState.REVERTING;
                case BISECTING: return WorkingTreeState.BISECTING;
                default: return WorkingTreeState.NORMAL;
            }
        } catch (java.io.IOException e) {
            // An I/O failure becomes an unchecked UnexpectedIoException that carries the root and
            // the message.
            throw new UnexpectedIoException("Could not read the state of " + gitRoot + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    @Override
    public FileStatuses getFileSelection() {
        // This context offers no file selection, so each of these selection queries throws rather
        // than returning an empty answer.
        throw new UnsupportedOperationException("The branch actions do not work on the selected files.");
    }

    @NotNull
    @Override
    public Set getNodes() {
        throw new UnsupportedOperationException("The branch actions do not work on the selected files.");
    }

    @NotNull
    @Override
    public SelectionSummary getStatus() {
        throw new UnsupportedOperationException("The branch actions do not work on the selected files.");
    }

    @NotNull
    @Override
    public SelectionSummary getSummary() {
        // Delegates to getStatus and so throws as well.
        return getStatus();
    }

    @Override
    public LocalRepository getRepository() {
        // Callers have to go through getRepositoryLocation; this method always throws.
        throw new UnsupportedOperationException("The branch actions work on the repository location.");
    }

    @NotNull
    @Override
    public HasRef getTarget() {
        throw new UnsupportedOperationException("The project window's selection points at no commit.");
    }

    @Override
    public boolean isMultiple() {
        // The window selects at most one repository, and this context never offers a Mercurial
        // project.
        return false;
    }

    @Nullable
    @Override
    public HgProject getProject() {
        return null;
    }

    private void refresh() {
        // The refresh is deferred to the UI thread, and the shell check skips it when the window
        // has closed before it runs.
        GuiTheme.executeLater(() -> {
            if (!window.getShell().isDisposed()) {
                content.refresh();
            }
        });
    }

    /** The selected Git repository: where the actions' operations run, with the refs a checkout can go to. */
    final class SelectedRepository extends FileLocation implements RepositorySelection, RepositoryContext {
        SelectedRepository(@NotNull File file) {
            super(file);
        }

        @NotNull
        @Override
        public RepositoryModel getModel() {
            // The refs are read anew each time the model is asked for them, not when the model is
            // created.
            return () -> {
                final List<RefName2> refs = new ArrayList<RefName2>();
                try (org.eclipse.jgit.lib.Repository repository = Repository4.open(getFile(), null, org.eclipse.jgit.util.FS.DETECTED)) {
                    // Local branches come first in the result, then remote-tracking branches, then
                    // tags; symbolic refs, such as a remote's HEAD pointer, are left out, so every
                    // entry names a concrete ref.
                    for (String prefix : new String[] {"refs/heads/", "refs/remotes/", "refs/tags/"}) {
                        for (org.eclipse.jgit.lib.Ref ref : repository.getRefDatabase().getRefsByPrefix(prefix)) {
                            if (!ref.isSymbolic()) {
                                refs.add(RefName2.fromName(ref.getName()));
                            }
                        }
                    }
                } catch (java.io.IOException e) {
                    // A read failure surfaces from the supplier call as UnexpectedIoException.
                    throw new UnexpectedIoException("Could not read the refs of " + getFile() + ": " + e.getMessage(), e);
                }
                return refs;
            };
        }

        @Override
        public void register(@NotNull ContentComponent action) {
            // Registrations made on the location go into the outer context's list, so they are
            // updated together with the other menu entries.
            ProjectBranchContext.this.register(action);
        }

        @NotNull
        @Override
        public OwnerWindow getOwner() {
            return getContext();
        }

        @NotNull
        @Override
        public ProjectOperationRunner getRunner() {
            return runner;
        }

        @NotNull
        @Override
        public Callback getCallback() {
            // Each call yields a new refresh callback.
            return getSettings();
        }

        @Override
        public void showMessage(@NotNull String message) {
            // Messages are titled with the text of the project window's shell.
            Dialogs.showMessage(window.getShell().getText(), message, null, false, getOwner());
        }

        @Nullable
        @Override
        public RepositoryItem getRepositoryItem() {
            // A project window has no repository item or panel, so these answer null, while the
            // selection queries below throw instead.
            return null;
        }

        @NotNull
        @Override
        public HistorySelection getHistorySelection() {
            throw new UnsupportedOperationException("The project window has no history whose commits could be selected.");
        }

        @Nullable
        @Override
        public RepositoryPanel getRepositoryPanel() {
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

        @NotNull
        @Override
        public RepositorySnapshot getSnapshot() {
            throw new UnsupportedOperationException("The project window has no repositories panel whose entries could be selected.");
        }

        @NotNull
        @Override
        public Set getRepositories() {
            // The selection always holds exactly this one location, in a fresh insertion-ordered
            // set.
            final Set<Location> repositories = new LinkedHashSet<Location>();
            repositories.add(this);
            return repositories;
        }
    }
}
