/*
 * Serves a project window as the context of its repository actions. It answers the selection,
 * owner, runner and option queries of the interfaces it implements, and it builds the menu actions
 * for commits, stashes, submodules and Mercurial rebase and graft. The Git repository is found
 * anew on each call, from the project root that holds the first selected file (else the first
 * root); the Mercurial one comes from a ProjectFileSelection over the same content. Changing work
 * is wrapped in operations for one shared ProjectOperationRunner. Dialog choices for move
 * detection and local-file removal live in this object between dialogs, and registered actions
 * follow the selection only through selectionChanged.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the first-commit actions of a project window work on: its window, its selected repository and the runner of their operations. */
final class ProjectActionContext implements RepositoryActionContext, FilterContext, SelectionContext, CommitEnvironment, ChangeSink, ToggleProvider, KeepFilesOption, ViewHost,
    ProviderFactory {
    private final AppContext app;
    private final ProjectWindow window;
    private final RepositoryContent content;
    private final ProjectOperationRunner runner;
    /**
     * Actions added through register or addListener; each is re-evaluated on every
     * selectionChanged.
     */
    private final List<ContentComponent> actions = new ArrayList<ContentComponent>();
    /**
     * Handlers that getAction accepts; in this class the list is only consulted by getAction's
     * membership check.
     */
    private final List<RepositoryActionHandler> handlers = new ArrayList<RepositoryActionHandler>();
    private final ProjectFileSelection hgSelection;
    /**
     * Move-detection choice shared by every option that createOption returns; it starts switched
     * on.
     */
    private boolean detectMoves = true;
    /**
     * One flag backs both the Mercurial delete toggle and the Git keep-files option, as opposite
     * readings of the same choice.
     */
    private boolean deleteLocalFiles;

    ProjectActionContext(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
        this.app = app;
        this.window = window;
        this.content = content;
        // The runner and the Mercurial selection are created once per context and bound to the
        // same content, so every action of the window shares them.
        this.runner = new ProjectOperationRunner(app, window, content);
        hgSelection = new ProjectFileSelection(content);
    }

    /** The log settings of the repository, for the dialogs that list its commits. */
    @NotNull
    @Override
    public RevisionSourceProvider create(@NotNull Location repository) {
        // The settings are looked up once, when create is called; the returned provider hands out
        // that same object afterwards.
        final LogRootSettings settings = app.getSettingsManager().getProjects().getRootIndex().getRootSettings(repository.getFile()).getLogView();
        return () -> settings;
    }

    /** Rebases HEAD of the Mercurial working copy to a chosen changeset, or chosen changesets to HEAD, through the first-commit RebaseSelectionDialog. */
    @NotNull
    ContentComponent createHgRebaseAction(boolean headTo, @NotNull String text) {
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                // Enabled only while the selection resolves to a Mercurial repository; execute
                // assumes this when it asserts the repository is not null.
                return hgSelection.getRepository() != null;
            }

            @Override
            protected void execute() {
                final RebaseOperation2.Settings settings = new RebaseOperation2.Settings(headTo, app, new com.miratra.richtext.gui.DialogStateStore());
                runner.accept(new RebaseOperation2(new RebaseOperation2.Request(settings, Assertions.notNull(hgSelection.getRepository())), runner, runner));
            }
        };
    }

    /** Continues the interrupted rebase of the Mercurial working copy (RebaseContinueOperation). */
    @NotNull
    ContentComponent createHgRebaseContinueAction(@NotNull String text) {
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                final LocalRepository repository = hgSelection.getRepository();
                // Continuing is offered only while the Mercurial repository reports the REBASING
                // state.
                return repository != null && repository.getState() == MergeState.REBASING;
            }

            @Override
            protected void execute() {
                runner.register(new RebaseContinueOperation(Assertions.notNull(hgSelection.getRepository())), new TaskInfo(RebaseTexts.getName()));
            }
        };
    }

    /** Grafts the changeset chosen in the first-commit CherryPickDialog onto the Mercurial working copy (CherryPickOperation2). */
    @NotNull
    ContentComponent createHgCherryPickAction(@NotNull String text) {
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return hgSelection.getRepository() != null;
            }

            @Override
            protected void execute() {
                final LocalRepository repository = Assertions.notNull(hgSelection.getRepository());
                final CherryPickDialog dialog = new CherryPickDialog(repository.toStateHandle(), app, new com.miratra.richtext.gui.DialogStateStore(), create(repository),
                                                                     getOwner());
                // The task given to open registers the graft with the revision the dialog holds at
                // the time the task runs.
                dialog.open(new AbstractTask() {
                    @Override
                    protected void run() {
                        runner.register(new CherryPickOperation2(repository, dialog.getRevision()), new TaskInfo(CherryPickTexts.getActionName()));
                    }
                });
            }
        };
    }

    /** The selected files of the Mercurial working copy. */
    @NotNull
    ProjectFileSelection getHgSelection() {
        return hgSelection;
    }

    /** The actions registered with the context follow the window's selection. */
    void selectionChanged() {
        // Each registered action recomputes its state, then the Mercurial selection is told of the
        // change.
        for (ContentComponent action : actions) {
            action.update();
        }
        hgSelection.selectionChanged();
    }

    /** Whether the commit dialog detects moved files, as the user last chose. */
    @NotNull
    @Override
    public DetectMovesOption createOption(@NotNull Location repository) {
        // Each call returns a new view onto the same field, so the choice carries over from one
        // commit dialog to the next and is shared across repositories.
        return new DetectMovesOption() {
            @Override
            public void setSelected(boolean selected) {
                detectMoves = selected;
            }

            @Override
            public boolean isSelected() {
                return detectMoves;
            }
        };
    }

    @NotNull
    @Override
    public CommitValidator getValidator() {
        // Neither moves nor amend is restricted by this validator; commitGit passes its own reason
        // when amend cannot apply.
        return new CommitValidator() {
            @Override
            public boolean isMovesAllowed() {
                return true;
            }

            @Override
            public boolean isAmendAllowed() {
                return true;
            }
        };
    }

    /** Shows the changes of the file chosen in a file list. */
    @Override
    public void accept(@NotNull RepositoryEntry2 entry) {
        // A fresh callback bound to the owner window is built for the view and another for its
        // task starter.
        ChangesView.showLocal(entry.getFile(), app, new DialogTaskCallback(getOwner()),
                new DialogTaskStarter(app.getSettings(), FailureHandler.NONE, CancellationChecker.DEFAULT, new DialogTaskCallback(getOwner())));
    }

    @Override
    public void register(@NotNull ContentComponent action) {
        // The action is updated at once, so its state is right before the next selection change.
        actions.add(action);
        action.update();
    }

    @Override
    public void addListener(@NotNull ContentComponent action) {
        // Listeners go into the same list as registered actions and are updated the same way.
        register(action);
    }

    @Override
    public void register(@NotNull RepositoryActionHandler handler) {
        handlers.add(handler);
    }

    /** The menu item of a repository action handler registered with this context. */
    @NotNull
    ContentComponent getAction(@NotNull RepositoryActionHandler handler, @NotNull String text) {
        // Only handlers added through register are accepted; any other throws
        // IllegalArgumentException. The returned action asks the handler for enablement and runs
        // it each time. It is not added to actions, so selectionChanged does not update it.
        if (!handlers.contains(handler)) {
            throw new IllegalArgumentException(handler + " is not registered");
        }
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return handler.isEnabled();
            }

            @Override
            protected void execute() {
                handler.run();
            }
        };
    }

    @NotNull
    @Override
    public OwnerWindow getOwner() {
        // All four owner getters return this same UI context of the window.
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
        // The three runner getters all return the one runner of this context.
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
        // Invoking the callback schedules a refresh of the window's content through refresh.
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
        // The window's shell title serves as the message title.
        Dialogs.showMessage(window.getShell().getText(), message, null, false, getOwner());
    }

    /** The message kept for the next commit of the selected repository: for Git where an undone commit leaves it, for Mercurial where the commit dialog starts from it. */
    @Nullable
    FileBackedSetting getPendingMessage() {
        // Git comes first: when the selected root lies in a Git repository its pending message is
        // loaded. Mercurial is consulted only otherwise, and with neither repository the result is
        // null.
        final LocalRepository git = getRepository();
        if (git != null) {
            return PendingCommitMessage.load(git);
        }
        final LocalRepository hg = hgSelection.getRepository();
        return hg != null ? new PendingCommitMessage2(hg).clearPending() : null;
    }

    /** Whether the Remove dialog of Mercurial files deletes the local files too, as the user last chose. */
    @NotNull
    @Override
    public CheckboxState getToggle() {
        // Like createOption, each call wraps the shared flag, so the choice carries over between
        // Remove dialogs.
        return new CheckboxState() {
            @Override
            public void setChecked(boolean checked) {
                deleteLocalFiles = checked;
            }

            @Override
            public boolean isChecked() {
                return deleteLocalFiles;
            }
        };
    }

    /** Whether the Remove dialog of Git files keeps the local files, as the user last chose. */
    @Override
    public boolean isKeepLocalFiles() {
        // Keeping and deleting are opposites of one field. For example, setKeepLocalFiles(true)
        // clears deleteLocalFiles, after which the Mercurial toggle reads unchecked.
        return !deleteLocalFiles;
    }

    @Override
    public void setKeepLocalFiles(boolean keep) {
        deleteLocalFiles = !keep;
    }

    /** Removes Git files that the first-commit Remove dialog lists (the selected ones in the repository) from the index, the local files too if asked. */
    void removeGitFiles() {
        final LocalRepository repository = getRepository();
        if (repository == null) {
            return;
        }
        final List<ChangedFileNode> files = new ArrayList<ChangedFileNode>();
        // Only selected files inside the repository folder are offered, and only those whose shown
        // label fileState maps to a tracked state; Untracked, Removed, Ignored and unknown labels
        // are dropped.
        for (java.util.Map.Entry<File, String> entry : content.getFileStates(true).entrySet()) {
            final FileState state = fileState(entry.getValue());
            // Path.startsWith compares whole name elements, so /w/repo-old is not taken as inside
            // /w/repo.
            if (state != null && entry.getKey().toPath().startsWith(repository.getFile().toPath())) {
                files.add(new ChangedFileNode(new RepositoryFile(repository, FilePaths.of(repository.getFile(), entry.getKey())), state));
            }
        }
        final ChangedFileList list = ChangedFileList.of(files, java.util.Collections.emptyList());
        // With no removable file the user is told so, and no dialog opens.
        if (list.isEmpty()) {
            Dialogs.showInfo(RemoveDialogTexts.getRemoveTitle(), "There is nothing to remove.", "No file which could be removed from version control could be found.", false, getOwner());
            return;
        }
        final RemoveFilesDialog dialog = new RemoveFilesDialog(list, this, getOwner());
        dialog.open(new AbstractTask() {
            @Override
            protected void run() {
                // The dialog's checkbox means keep, so it is negated into the delete flag the
                // action takes.
                runner.register(new RemoveFilesAction(dialog.getSelectedItems().values(), !dialog.isKeepFilesChecked()), new TaskInfo(RemoveTexts.getCommandName()));
            }
        });
    }

    /** Commit of the Git repository: the first-commit commit dialog on its selected (else all) changed files, whose checked ones AddFilesCommand stages and CommitCommand commits; while merging, the whole merge. */
    @NotNull
    ContentComponent createCommitAction() {
        return new ContentComponent(CommitTexts.getLabel()) {
            @Override
            public boolean isEnabled() {
                return getRepository() != null;
            }

            @Override
            protected void execute() {
                commitGit();
            }
        };
    }

    /**
     * Collects the files to offer and reads HEAD for amend support and the starting message. It
     * then opens the commit dialog, whose task stages and commits in one queued operation.
     */
    private void commitGit() {
        final LocalRepository repository = getRepository();
        if (repository == null) {
            return;
        }
        // While merging, all changed files of the repository are collected and the dialog's checks
        // are ignored later. Otherwise only the selected files are collected, or all files when
        // nothing is selected.
        final boolean merging = getWorkingTreeState() == WorkingTreeState.MERGING;
        final List<ChangedFileNode> nodes = new ArrayList<ChangedFileNode>();
        final List<FilePath> changed = new ArrayList<FilePath>();
        for (Map.Entry<File, String> entry : content.getFileStates(!merging && !content.getSelectedFiles().isEmpty()).entrySet()) {
            final FileState state = commitState(entry.getValue());
            if (state != null && entry.getKey().toPath().startsWith(repository.getFile().toPath())) {
                // changed holds the relative paths in the same order as nodes; a merge commit
                // stages exactly this list.
                changed.add(FilePaths.of(repository.getFile(), entry.getKey()));
                nodes.add(new ChangedFileNode(new RepositoryFile(repository, changed.get(changed.size() - 1)), state));
            }
        }
        // A merge may be committed with no changed file, so the nothing-to-commit notice appears
        // only outside a merge.
        if (nodes.isEmpty() && !merging) {
            Dialogs.info(CommitTexts.getName(), "There is nothing to commit.", "No changed files were found in your repository.", false, getOwner());
            return;
        }
        // the last commit's message for an amend, as the first-commit CommitCheckAction reads it, and why amend does not apply
        final String lastMessage;
        final String noAmend;
        final String initialMessage;
        try (org.eclipse.jgit.lib.Repository git = Repository4.open(repository.getFile(), null, org.eclipse.jgit.util.FS.DETECTED);
             org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(git)) {
            // HEAD does not resolve in a repository without commits; that leaves lastMessage null
            // and selects the initial-commit reason.
            final org.eclipse.jgit.lib.ObjectId head = git.resolve(org.eclipse.jgit.lib.Constants.HEAD);
            final org.eclipse.jgit.revwalk.RevCommit commit = head == null ? null : walk.parseCommit(head);
            lastMessage = commit == null ? null : commit.getFullMessage();
            // The first fitting reason wins: merge state, then no commit yet, then a HEAD with two
            // or more parents. Null means amend is allowed; for example, a HEAD with one parent
            // outside a merge gives null.
            noAmend = merging ? "not applicable while in merging state" : commit == null ? "not applicable for initial commit"
                    : commit.getParentCount() > 1 ? "not applicable for merge changesets" : null;
            // During a merge the merge message prepared in the repository starts the dialog;
            // otherwise the text CommitTemplateOperation reads.
            initialMessage = merging ? git.readMergeCommitMsg() : new CommitTemplateOperation(repository, window.getOpenServices().getGitSettings(getOwner()).getRunner()).readCommitTemplate();
        } catch (java.io.IOException e) {
            // A read failure becomes an unchecked UnexpectedIoException, so the dialog does not
            // open.
            throw new UnexpectedIoException("Could not read the last commit of " + repository.getFile() + ": " + e.getMessage(), e);
        }
        // The pending message lives in NORTEREX_PENDING_MESSAGE inside the repository's Git
        // directory. When that file reads as null or only whitespace, the merge message or
        // template is used instead.
        final PendingCommitMessage2 message = new PendingCommitMessage2(repository) {
            @Override
            protected File getFile() {
                return new File(Repository4.getRepositoryDirectory(repository.getFile()), "NORTEREX_PENDING_MESSAGE");
            }

            @Override
            protected String readFile() {
                final String kept = super.readFile();
                return kept != null && !kept.trim().isEmpty() ? kept : initialMessage;
            }
        }.clearPending();
        final CommitDialog dialog = new CommitDialog(ChangedFileList.of(nodes, Collections.emptyList()), true, merging, lastMessage, noAmend, this, repository, app,
                new com.miratra.richtext.gui.DialogBoundsStore(), createOption(repository), getValidator(), message, getOwner());
        dialog.open(new AbstractTask() {
            @Override
            protected void run() {
                // During a merge every collected path is staged; otherwise only the files checked
                // in the dialog.
                final List<FilePath> paths = new ArrayList<FilePath>(merging ? changed : Collections.<FilePath>emptyList());
                if (!merging) {
                    for (Object entry : dialog.getSelectedFiles().values()) {
                        paths.add(((RepositoryEntry2) entry).getPath());
                    }
                }
                // The amend choice is read on the dialog's task, so the queued operation works
                // only with captured values and the message object.
                final boolean amend = dialog.isAmend();
                runner.register(new RepositoryOperation(Collections.singletonList(RepositoryFile.of(repository.getFile(), FilePath.ROOT))) {
                    @Override
                    protected void process(List roots, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                                           CancellationChecker cancellationChecker) throws AppException {
                        // The Git runner is taken inside the operation, from the window's Git
                        // settings at that moment.
                        final GitRunner git = window.getOpenServices().getGitSettings(getOwner()).getRunner();
                        if (!paths.isEmpty()) {
                            new AddFilesCommand(view.getLocation(), git).add(paths, true, true, output.getStatus(), FailureHandler.NONE);
                        }
                        final CommitCommand commit = new CommitCommand(view.getLocation(), git, new File(System.getProperty("java.io.tmpdir")));
                        if (merging) {
                            // A merge is committed as a whole without a file list; other commits
                            // name the paths and may amend.
                            commit.commit(message.getValue(), false, false, false, false, null, output.getStatus(), failureHandler);
                        } else {
                            commit.commitFiles(paths, message.getValue(), amend, false, output.getStatus(), failureHandler);
                        }
                        // The kept message is cleared only after the commit call returns. A thrown
                        // AppException skips this line and leaves the message for the next
                        // attempt.
                        message.clearValue();
                        // A repository-wide refresh result is reported for the root.
                        resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
                    }
                }, new TaskInfo(CommitTexts.getName()));
            }
        });
    }

    /** The stashes of the Git repository, newest first, as the first-commit StashItem shows them ("stash@{n}: message"). */
    @NotNull
    List<StashItem> getStashes() {
        final LocalRepository repository = getRepository();
        final List<StashItem> stashes = new ArrayList<StashItem>();
        if (repository != null) {
            // The view is closed in finally even when listing fails; without a Git repository the
            // list stays empty.
            final RepositoryView view = runner.openView(repository);
            try {
                for (Object entry : RefList.listStashes(view.getRepository())) {
                    stashes.add(new StashItem((ReflogEntry2) entry));
                }
            } finally {
                view.close();
            }
        }
        return stashes;
    }

    /** Saves the local changes of the Git repository as a new stash with the message, if any (first-commit StashCommand). */
    void saveStash(@Nullable String message) {
        runStashJob(StashTexts.getCommandName(), (stash, output) -> stash.save(false, false, message, output));
    }

    /** Applies the stash to the working tree of the Git repository, dropping it then if asked (first-commit StashCommand). */
    void applyStash(@NotNull StashItem item, boolean drop) {
        runStashJob(StashTexts.getApplyCommandName(), (stash, output) -> stash.apply(item.getRefObject(), false, drop, output));
    }

    /** Drops the stash of the Git repository (first-commit StashCommand). */
    void dropStash(@NotNull StashItem item) {
        runStashJob(StashTexts.getDropCommandName(), (stash, output) -> stash.drop(item.getRefObject(), output));
    }

    /**
     * One stash step run against a StashCommand with the operation's status output, so the three
     * stash actions can share runStashJob.
     */
    private interface StashJob {
        void run(@NotNull StashCommand stash, @NotNull OutputHandler output) throws AppException;
    }

    // the stash job on the Git repository, run by the window's operation runner
    private void runStashJob(@NotNull String title, @NotNull StashJob job) {
        // Without a Git repository the request is dropped without notice.
        final LocalRepository repository = getRepository();
        if (repository == null) {
            return;
        }
        runner.register(new RepositoryOperation(Collections.singletonList(RepositoryFile.of(repository.getFile(), FilePath.ROOT))) {
            @Override
            protected void process(List roots, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                                   CancellationChecker cancellationChecker) throws AppException {
                // The StashCommand is built inside the operation from the view the runner opened,
                // so it works on that view's repository.
                job.run(new StashCommand(view.getLocation(), window.getOpenServices().getGitSettings(getOwner()).getRunner(), view.getRepository()), output.getStatus());
                resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
            }
        }, new TaskInfo(title));
    }

    // the state of a changed file for the commit dialog from the state the files view shows
    @Nullable
    static FileState commitState(@NotNull String shown) {
        // Removed and Missing both become MISSING. Unchanged, Ignored and unknown labels give
        // null, which keeps those files out of the commit list.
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

    // the state of a tracked Git file from the state the files view shows
    @Nullable
    private static FileState fileState(@NotNull String shown) {
        // Unlike commitState, Unchanged files count as CLEAN, while Untracked, Removed and Copied
        // give null, so only tracked files reach the Remove dialog.
        switch (shown) {
            case "Modified": case "Modified (staged)": return FileState.MODIFIED;
            case "Added": return FileState.ADDED;
            case "Missing": return FileState.MISSING;
            case "Conflict": return FileState.CONFLICT;
            case "Unchanged": return FileState.CLEAN;
            default: return null;
        }
    }

    // the project root of the selected files, else the first one
    @Nullable
    private File selectedRoot() {
        // No project, or a project without roots, gives null.
        final ProjectNode project = content.getSession();
        if (project == null || project.getRootPaths().getPaths().isEmpty()) {
            return null;
        }
        final List<File> selected = content.getSelectedFiles();
        // Only the first selected file decides. With roots /w/a and /w/b and a first selection of
        // /w/b/x.txt, the result is /w/b. With no selection, or when no root holds that file, the
        // first root is used.
        for (File root : project.getRootPaths()) {
            if (!selected.isEmpty() && selected.get(0).toPath().startsWith(root.toPath())) {
                return root;
            }
        }
        return project.getRootPaths().getPaths().get(0);
    }

    @Nullable
    private File gitRoot() {
        final File root = selectedRoot();
        // A null result here means no Git repository to every caller in this class.
        return root == null ? null : Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
    }

    /** The Git repository of the selected project root. */
    @Nullable
    @Override
    public LocalRepository getRepository() {
        final File gitRoot = gitRoot();
        // A fresh object with fixed defaults for its other fields is built on each call, so the
        // root lookup reruns every time.
        return gitRoot == null ? null : new LocalRepository(gitRoot, FilePath.ROOT, null, null, -1, LoadState.OK, RefType.DEFAULT, null, true, null,
                java.util.Collections.emptyList(), null, PathConfig.empty(), PathService.getInstance());
    }

    @Nullable
    @Override
    public Location getRepositoryLocation() {
        return getRepository();
    }

    @NotNull
    @Override
    public WorkingTreeState getWorkingTreeState() {
        // Without a repository the tree counts as NORMAL.
        final File gitRoot = gitRoot();
        if (gitRoot == null) {
            return WorkingTreeState.NORMAL;
        }
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(gitRoot, null, org.eclipse.jgit.util.FS.DETECTED)) {
            // JGit's states are folded together: both merge states become MERGING, the four
            // rebasing states and APPLY become REBASING, and the cherry-pick and revert pairs
            // collapse likewise. Any other state, such as SAFE or BARE, reads as NORMAL.
            switch (repository.getRepositoryState()) {
                case MERGING: case MERGING_RESOLVED: return WorkingTreeState.MERGING;
                case REBASING: case REBASING_MERGE: case REBASING_INTERACTIVE: case REBASING_REBASING: case APPLY: return WorkingTreeState.REBASING;
                case CHERRY_PICKING: case CHERRY_PICKING_RESOLVED: return WorkingTreeState.CHERRY_PICKING;
                case REVERTING: case REVERTING_RESOLVED: return WorkingTreeState.REVERTING;
                case BISECTING: return WorkingTreeState.BISECTING;
                default: return WorkingTreeState.NORMAL;
            }
        } catch (java.io.IOException e) {
            throw new UnexpectedIoException("Could not read the state of " + gitRoot + ": " + e.getMessage(), e);
        }
    }

    /** The selected files of the Git repository with the state of their content against the index. */
    @NotNull
    @Override
    public FileStatuses getFileSelection() {
        // Identity keys keep every RepositoryFile created below as its own entry, even if two
        // compared equal.
        final java.util.Map<RepositoryEntry2, FileStatusType> statuses = new java.util.IdentityHashMap<RepositoryEntry2, FileStatusType>();
        final LocalRepository repository = getRepository();
        if (repository == null) {
            // Without a repository the result is an empty map.
            return () -> statuses;
        }
        try (org.eclipse.jgit.lib.Repository git = Repository4.open(repository.getFile(), null, org.eclipse.jgit.util.FS.DETECTED)) {
            final org.eclipse.jgit.dircache.DirCache cache = git.readDirCache();
            for (java.util.Map.Entry<File, String> entry : content.getFileStates(true).entrySet()) {
                if (entry.getKey().toPath().startsWith(repository.getFile().toPath())) {
                    final FilePath path = FilePaths.of(repository.getFile(), entry.getKey());
                    // The index is looked up by the repository-relative path. An entry flagged
                    // assume-valid reports ASSUMED_UNCHANGED, whatever label the view shows.
                    final org.eclipse.jgit.dircache.DirCacheEntry indexEntry = cache.getEntry(path.getPath());
                    statuses.put(new RepositoryFile(repository, path), indexEntry != null && indexEntry.isAssumeValid() ? FileStatusType.ASSUMED_UNCHANGED : statusType(entry.getValue()));
                }
            }
        } catch (java.io.IOException e) {
            throw new UnexpectedIoException("Could not read the index of " + repository.getFile() + ": " + e.getMessage(), e);
        }
        return () -> statuses;
    }

    // the state of a Git file's content against the index from the state the files view shows
    @NotNull
    private static FileStatusType statusType(@NotNull String shown) {
        // Unlike the other two mappings, every label yields a status. Staged changes and additions
        // count as CHANGED, conflicts as MODIFIED, and Unchanged or unknown labels as UNCHANGED.
        switch (shown) {
            case "Modified": case "Conflict": return FileStatusType.MODIFIED;
            case "Modified (staged)": case "Added": return FileStatusType.CHANGED;
            case "Missing": return FileStatusType.MISSING;
            case "Removed": return FileStatusType.REMOVED;
            case "Untracked": return FileStatusType.UNTRACKED;
            case "Ignored": return FileStatusType.IGNORED;
            default: return FileStatusType.UNCHANGED;
        }
    }

    /** The submodule selected in the files table, shown there with its state. */
    @NotNull
    @Override
    public SubmoduleSelection getSelection() {
        // Evaluated each time the supplier is asked, not when getSelection is called. Exactly one
        // selected file inside the repository whose label parses as a submodule status yields a
        // SubmoduleItem; anything else gives null.
        return () -> {
            final LocalRepository repository = getRepository();
            final Map<File, String> selected = content.getFileStates(true);
            if (repository == null || selected.size() != 1) {
                return null;
            }
            final Map.Entry<File, String> entry = selected.entrySet().iterator().next();
            final FileStatus status = RepositoryContent.submoduleStatus(entry.getValue());
            return status == null || !entry.getKey().toPath().startsWith(repository.getFile().toPath()) ? null
                    : new SubmoduleItem(repositoryNode(repository.getFile()), repositoryNode(entry.getKey()), FilePaths.of(repository.getFile(), entry.getKey()), status);
        };
    }

    @NotNull
    private RepositoryNode repositoryNode(@NotNull File directory) {
        // Each call builds a new refresh root that uses the Mercurial services' session pool.
        return RepositoryNode.create(LocalRefreshRoot.create(directory, app.getHgServices().getSessionPool(), new RepositoryProvider2(app.getSettings())));
    }

    /** The selected submodule as the view actions see it: in the super repository (original) or as its own root; busy while an operation runs. */
    @NotNull
    @Override
    public Selections getSelectionSource() {
        // Also lazy: when no submodule is selected at call time, the result is null.
        return () -> {
            final SubmoduleItem submodule = getSelection().getSubmodule();
            return submodule == null ? null : new ActiveSelection() {
                @NotNull
                @Override
                public RepositoryEntry2 getSelection(boolean original) {
                    return submodule.build(original);
                }

                @NotNull
                @Override
                public FileStatus getStatus() {
                    return submodule.getFileStatus();
                }

                @NotNull
                @Override
                public SubmoduleState getSubmoduleInfo() {
                    // The submodule counts as busy exactly while the runner reports busy.
                    return runner::isBusy;
                }
            };
        };
    }

    @NotNull
    @Override
    public Control getControlFor(@NotNull ViewKey key) {
        // The project window has no view parts or container, so this and getContainer throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("The project window has no view parts for " + key);
    }

    @NotNull
    @Override
    public Container getContainer() {
        throw new UnsupportedOperationException("The project window has no view container to lay out.");
    }

    /** The options of the submodule operations: the window's settings and owner; a submodule that is not initialized is initialized by an update. */
    @NotNull
    OperationContext getSubmoduleOptions() {
        // getState throws, so users of these options must not ask for operation state.
        return new OperationContext() {
            @NotNull
            @Override
            public ClientFactory getWindow() {
                return app.getSettings();
            }

            @NotNull
            @Override
            public OwnerWindow getCallback() {
                return getOwner();
            }

            @NotNull
            @Override
            public RepositoryLocator getLocation() {
                return app.getGitServices().getRepositories().getRepository(false, getOwner());
            }

            @NotNull
            @Override
            public OperationState getState() {
                throw new UnsupportedOperationException("The project window keeps no operation state.");
            }
        };
    }

    /** Synchronizes the URL of the selected submodule, of all without a selection, in .git/config with .gitmodules (first-commit SubmoduleCommand). */
    @NotNull
    ContentComponent createSyncAction() {
        return new ContentComponent(SubmoduleTexts.getSyncLabel()) {
            @Override
            public boolean isEnabled() {
                final LocalRepository repository = getRepository();
                // Sync is offered only when the repository root holds the file named by
                // SubmoduleConfig.FILE_NAME.
                return repository != null && new File(repository.getFile(), SubmoduleConfig.FILE_NAME.getPath()).isFile();
            }

            @Override
            protected void execute() {
                final LocalRepository repository = requireRepository();
                final SubmoduleItem submodule = getSelection().getSubmodule();
                // With a selected submodule the title names its path and only that submodule is
                // synced; without one, all are.
                final String title = submodule != null ? SubmoduleTexts.getSyncSubmoduleTitle(submodule.getDetail(false).getLocation().getPath()) : SubmoduleTexts.getSyncAllTitle();
                if (Dialogs.confirm(title, title + "?", submodule != null ? SubmoduleTexts.getSyncSingleConfigHint() : SubmoduleTexts.getSyncConfigHint(), SubmoduleTexts.getSyncButtonLabel(), true, getOwner())) {
                    // The operation's single path is either the submodule as seen from the super
                    // repository or the repository root.
                    runner.register(new RepositoryOperation(Collections.singletonList(submodule != null ? submodule.build(true) : RepositoryFile.of(repository.getFile(), FilePath.ROOT))) {
                        @Override
                        protected void process(List paths, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                                               CancellationChecker cancellationChecker) {
                            if (submodule != null) {
                                view.getSubmoduleCommand().sync((FilePath) paths.get(0), output.getStatus(), failureHandler);
                            } else {
                                view.getSubmoduleCommand().sync(output.getStatus());
                            }
                            resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
                        }
                    }, new TaskInfo(title));
                }
            }
        };
    }

    /** Resets the selected initialized submodule to the commit its super repository records (first-commit SubmoduleCommand's update without fetching). */
    @NotNull
    ContentComponent createResetAction() {
        return new ContentComponent(SubmoduleTexts.getResetLabel()) {
            @Override
            public boolean isEnabled() {
                final SubmoduleItem submodule = getSelection().getSubmodule();
                // Reset is offered only when the submodule's folder exists on disk.
                return submodule != null && submodule.getDetail(false).getLocation().exists();
            }

            @Override
            protected void execute() {
                final SubmoduleItem submodule = Assertions.notNull(getSelection().getSubmodule());
                final FilePath path = submodule.getDetail(false).getLocation().getPath();
                if (Dialogs.confirm(SubmoduleTexts.getResetLabel(), SubmoduleTexts.getResetConfirmation(path), SubmoduleTexts.getResetHint(), SubmoduleTexts.getResetLabel(), true, getOwner())) {
                    runner.register(new RepositoryOperation(Collections.singletonList(submodule.build(true))) {
                        @Override
                        protected void process(List paths, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                                               CancellationChecker cancellationChecker) throws AppException {
                            // The update runs on the submodule path as seen from the super
                            // repository, then the whole repository is refreshed.
                            view.getSubmoduleCommand().update((FilePath) paths.get(0), false, false, output.getStatus(), failureHandler);
                            resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
                        }
                    }, new TaskInfo(SubmoduleTexts.getResetLabel()));
                }
            }
        };
    }

    /** Registers the selected nested root as submodule with the URL of its origin (first-commit SubmoduleCommand's add). */
    @NotNull
    ContentComponent createRegisterAction() {
        return new ContentComponent(SubmoduleTexts.getRegisterLabel()) {
            @Override
            public boolean isEnabled() {
                return nestedRoot() != null;
            }

            @Override
            protected void execute() {
                final File nested = Assertions.notNull(nestedRoot());
                final File root = requireRepository().getFile();
                final FilePath path = FilePaths.of(root, nested);
                // The URL comes from the nested root's own remote configuration, loaded fresh.
                // Without a remote or URL an error is shown and nothing is registered.
                final RemoteConfig remote = repositoryNode(nested).loadRepositoryState().getRemote();
                if (remote == null || remote.getUrl() == null) {
                    Dialogs.showError(SubmoduleTexts.getRegisterNestedRootTitle(), SubmoduleTexts.getSelectUrlPrompt(), "The nested root '" + path + "' has no remote repository.", false, getOwner());
                    return;
                }
                final Url url = remote.getUrl();
                if (Dialogs.confirm(SubmoduleTexts.getRegisterNestedRootTitle(), "Do you want to register '" + path + "' as submodule?", SubmoduleTexts.getUrlLabel() + ": " + url.format(false),
                        SubmoduleTexts.getRegisterLabel(), true, getOwner())) {
                    // The path is relative to the super repository; for example, nested
                    // /w/repo/lib under /w/repo gives lib.
                    runner.register(new RepositoryOperation(Collections.singletonList(RepositoryFile.of(root, path))) {
                        @Override
                        protected void process(List paths, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                                               CancellationChecker cancellationChecker) {
                            view.getSubmoduleCommand().add((FilePath) paths.get(0), url, output.getStatus());
                            resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
                        }
                    }, new TaskInfo(SubmoduleTexts.getRegisterNestedRootTitle()));
                }
            }
        };
    }

    // the selected nested repository of the Git repository (shown in the table as nested root)
    @Nullable
    private File nestedRoot() {
        final LocalRepository repository = getRepository();
        final Map<File, String> selected = content.getFileStates(true);
        // Exactly one selected file is required. Its label must equal the nested-root description,
        // and it must lie inside the Git repository.
        if (repository == null || selected.size() != 1) {
            return null;
        }
        final Map.Entry<File, String> entry = selected.entrySet().iterator().next();
        return entry.getValue().equals(FileStatus.describe(FileStatus.NESTED_ROOT)) && entry.getKey().toPath().startsWith(repository.getFile().toPath()) ? entry.getKey() : null;
    }

    @Nullable
    @Override
    public RepositoryItem getRepositoryItem() {
        // The project window has no repository item or panel, so these answer null, while the
        // history, remote, ref and snapshot requests throw.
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
        // Holds at most the one Git repository of the selected root, in insertion order.
        final Set<LocalRepository> repositories = new LinkedHashSet<LocalRepository>();
        final LocalRepository repository = getRepository();
        if (repository != null) {
            repositories.add(repository);
        }
        return repositories;
    }

    private void refresh() {
        // The refresh is deferred through GuiTheme.executeLater and skipped if the window's shell
        // was disposed in the meantime.
        GuiTheme.executeLater(() -> {
            if (!window.getShell().isDisposed()) {
                content.refresh();
            }
        });
    }
}
