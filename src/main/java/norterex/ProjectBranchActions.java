/*
 * Runs Git history-changing commands from the project window: each entry point finds the Git
 * repository for the window's first root, asks the user for a commit or a mode in a dialog where
 * one is needed, and hands the resulting operation to a single ProjectOperationRunner. The
 * register methods turn a Git job and an optional Mercurial job into one menu entry that picks the
 * job at click time. Cherry-pick is split into two steps that share the picked field: cherryPick
 * stores the chosen revision and clicks the supplied action, and createSource later hands that
 * stored revision out, so it must not be called before a pick has been made.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.DialogStateStore;
import com.miratra.richtext.gui.GuiTheme;


/** The project window's merge, rebase, reset and cherry-pick of a Git repository through the first-commit operations and dialogs. */
final class ProjectBranchActions implements CommitSource {
    private final AppContext app;
    private final RepositoryContent content;
    private final ProjectOperationRunner runner;
    @Nullable
    private ObjectId2 picked;

    ProjectBranchActions(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
        this.app = app;
        this.content = content;
        this.runner = new ProjectOperationRunner(app, window, content);
    }

    /** Registers the job for the Git repository of the project, the other job for a Mercurial one. */
    void register(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, @NotNull Runnable gitJob, @Nullable Runnable hgJob) {
        // The shorter form adds no extra condition.
        register(actions, id, text, gitJob, hgJob, () -> true);
    }

    /** Registers the jobs, enabled while applies answers true. */
    void register(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, @NotNull Runnable gitJob, @Nullable Runnable hgJob,
                  @NotNull java.util.function.BooleanSupplier applies) {
        actions.register(new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                // && binds tighter than ||, so this reads as: a Git root exists, or a Mercurial
                // job exists and there is a first root; in either case applies must also answer
                // true.
                return (gitRoot() != null || hgJob != null && firstRoot() != null) && applies.getAsBoolean();
            }

            @Override
            protected void execute() {
                // Git wins when both kinds of job could run; the Git job is deferred to the UI
                // queue, while the Mercurial job runs at once inside the click.
                if (gitRoot() != null) {
                    GuiTheme.executeLater(gitJob);
                } else if (hgJob != null) {
                    hgJob.run();
                }
            }
        }, id);
    }

    void merge() {
        final LocalRepository repository = repository();
        final CommitChoiceDialog dialog = new CommitChoiceDialog(repository, MergeTexts.getLabel(), MergeTexts.getDescription(), Icons.getMergeIcon(),
                MergeTexts.getCommandName(), "Select the commit to merge into the current branch.");
        // Everything that follows the commit choice happens in the dialog's task: first loading
        // the repository, then the fast-forward check.
        dialog.open(new AbstractTask() {
            @Override
            protected void run() {
                final RepositoryRequest request;
                try {
                    // The request is built with busy set to false; a load failure is shown as an
                    // error and ends the merge before anything runs.
                    request = new RepositoryRequest(load(repository), false);
                } catch (AppException e) {
                    Dialogs.showError(MergeTexts.getLabel(), String.valueOf(e.getMessage()), e.getDetail(), true, owner());
                    return;
                }
                final FastForwardActions merge = new FastForwardActions(dialog.getCommit(), request, runner, owner(), null);
                // The check gets an empty commit list and the label Fast-Forward, while
                // FastForwardActions carries the chosen commit and the loaded request.
                runner.accept(new FastForwardCheckAction(merge, runner, Collections::emptyList, "Fast-Forward"));
            }
        });
    }

    void rebaseHeadTo() {
        final LocalRepository repository = repository();
        // The rebase settings live in a properties file inside the repository's .git directory;
        // for a root /work/proj this is /work/proj/.git/norterex-log.properties.
        final PreferenceStore settings = new PreferenceStore(new File(repository.getFile(), ".git/norterex-log.properties"));
        runner.accept(new RebaseOwner(new RebaseOwner.Context(repository, app, settings), repository, runner, runner));
    }

    /** Rebase to HEAD: the commits up to the named one replayed onto the checked-out branch by the first-commit RebaseRangeOperation. */
    void rebaseToHead(@NotNull String upTo) {
        // Any ellipsis is dropped so the label can serve as a title; a label such as "Rebase..."
        // becomes "Rebase".
        final String title = RebaseTexts.getRebaseToHeadLabel().replace("...", "");
        final LocalRepository repository = repository();
        // The view is needed only to resolve the name to a commit id, and the finally block
        // disposes it even when resolving fails.
        final RepositoryView view = runner.openView(repository);
        try {
            final ObjectId2 commit = view.getRepository().resolveObjectId(RefName2.fromName(upTo));
            // The operation receives the resolved id rather than the name, wrapped in an
            // ObjectIdProvider, with HEAD as the ref it works on.
            runner.register(new RebaseRangeOperation(repository, RefName2.HEAD, true, new ObjectIdProvider(commit), null, false, owner()),
                    new TaskInfo(title));
        } catch (AppException e) {
            Dialogs.showError(title, String.valueOf(e.getMessage()), e.getDetail(), true, owner());
        } finally {
            view.dispose();
        }
    }

    void continueRebase() {
        // Continue, skip and abort take no input: each builds the repository anew and queues its
        // action under its label, and repository() fails its not-null assertion when the first
        // root has no Git repository.
        runner.register(new RebaseContinueAction(repository()), new TaskInfo(RebaseTexts.getContinueLabel()));
    }

    void skipRebase() {
        runner.register(new RebaseSkipAction(repository()), new TaskInfo(RebaseTexts.getSkipLabel()));
    }

    void abortRebase() {
        runner.register(new RebaseAbortAction(repository()), new TaskInfo(RebaseTexts.getAbortLabel()));
    }

    void reset() {
        final LocalRepository repository = repository();
        final CommitChoiceDialog commits = new CommitChoiceDialog(repository, ResetTexts.getTitle(), ResetTexts.getDescription(), Icons.getResetIcon(),
                ResetTexts.getOkText(), "Select the commit to which the current branch is reset.");
        commits.open(new AbstractTask() {
            @Override
            protected void run() {
                // The mode dialog opens only after a commit has been chosen, and it starts from
                // the reset model stored in the settings for this repository root, so each root
                // keeps its own mode.
                final ResetDialog dialog = new ResetDialog(app.getSettingsManager().getProjects().getRootIndex().getRootSettings(repository.getFile()).getResetModel(), owner());
                dialog.show(new AbstractTask() {
                    @Override
                    protected void run() {
                        // Both choices are read when this inner task runs: the commit from the
                        // outer dialog and the mode from this one.
                        runner.register(new ResetExecution(false, repository, commits.getCommit(), dialog.getSelectedMode(), false, (ProgressCallback) null, owner()),
                                new TaskInfo(ResetTexts.getTitle()));
                    }
                });
            }
        });
    }

    /** Asks for the commit in the first-commit CherryPickDialog, then runs the cherry-pick action on it. */
    void cherryPick(@NotNull ProviderFactory logs, @NotNull ContentComponent action) {
        final LocalRepository repository = repository();
        final CherryPickDialog dialog = new CherryPickDialog(repository.toStateHandle(), app, new DialogStateStore(), logs.create(repository), owner());
        dialog.open(new AbstractTask() {
            @Override
            protected void run() {
                // The revision has to be stored before the click, because createSource fails its
                // assertion while picked is still null.
                picked = dialog.getRevision();
                action.onClick();
            }
        });
    }

    /** The commit chosen in the cherry-pick dialog. */
    @NotNull
    @Override
    public Supplier<List<ObjectId2>> createSource(@NotNull RepositoryRequest repository) {
        // The commit is copied into a local before the lambda captures it, so the supplier keeps
        // returning this pick even after a later pick replaces the field; it always yields a
        // one-element list.
        final ObjectId2 commit = Assertions.notNull(picked);
        return () -> Collections.singletonList(commit);
    }

    @NotNull
    private RepositoryInfo load(@NotNull LocalRepository repository) throws AppException {
        // The finally block disposes the view whether or not loading succeeds.
        final RepositoryView view = app.getGitServices().getRepositories().open(repository, 0, owner());
        try {
            return RepositoryInfo.load(repository.getFile(), view.getRepository(), view.getConfig());
        } finally {
            view.dispose();
        }
    }

    @NotNull
    private OwnerWindow owner() {
        return runner.getFlags();
    }

    @Nullable
    private File firstRoot() {
        return content.getFirstRoot();
    }

    @Nullable
    private File gitRoot() {
        final File root = firstRoot();
        // Null without a first root; otherwise whatever findRepositoryRoot returns for that root,
        // using JGit's detected file system.
        return root == null ? null : Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
    }

    @NotNull
    private LocalRepository repository() {
        // Built fresh on every call, and it fails the not-null assertion when there is no Git
        // root, which is why the registered entries check gitRoot before they run a Git job.
        return new LocalRepository(Assertions.notNull(gitRoot()), FilePath.ROOT, null, null, -1, LoadState.OK, RefType.DEFAULT, null, true, null,
                Collections.emptyList(), null, PathConfig.empty(), PathService.getInstance());
    }

    /** Asks for one commit of the repository's log. */
    private final class CommitChoiceDialog extends Dialog {
        @NotNull
        private final String hint;
        @Nullable
        private ObjectId2 commit;

        CommitChoiceDialog(@NotNull LocalRepository repository, @NotNull String title, @Nullable String description, @Nullable org.eclipse.swt.graphics.Image icon,
                           @NotNull String okText, @NotNull String hint) {
            // The commit list is filled from the repository's log.
            super(RemoteLog.of(repository.toStateHandle()), title, description, icon, app, null, owner());
            this.hint = hint;
            // Single selection, together with the check in validate, limits the dialog to one
            // commit; hint is passed to that check as its message.
            getCommitList().setSingleSelection();
            getOkButton().setText(okText);
        }

        @NotNull
        ObjectId2 getCommit() {
            // Valid only once loadData has stored the selection; before that the assertion fails.
            return Assertions.notNull(commit);
        }

        @Override
        protected void validate(@NotNull SelectionValidation status) throws ValidationException {
            status.requireSingleSelection(hint);
        }

        @Override
        @NotNull
        protected Control createControl(@NotNull Composite parent) {
            final Composite list = createListArea(parent);
            setChangeListener(ChangeListener.create());
            return list;
        }

        @Override
        protected void loadData() {
            // The selection is stored before super.loadData runs, and the cast relies on the list
            // items being CommitInfo.
            commit = ((CommitInfo) Assertions.notNull(getCommitList().getSelectedItem())).getRevision();
            super.loadData();
        }
    }
}
