/*
 * Runs the Branches jobs of the project window on the repository found at the project's first
 * root. A Git work tree takes precedence, and the Mercurial root is looked up only when there is
 * none. Each job reads the Branches view selection, asks or confirms through a dialog, and then
 * hands the repository change to the runner through submit, so the change runs as a titled runner
 * task that writes to that task's status output. Mercurial jobs go through runHg, which opens a
 * command factory for the root and closes it after the job. Each job method asserts the same roots
 * and refs its can* check looked for, so it relies on that check having held.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** The project window's Branch jobs on the ref selected in the Branches view (else the current branch): rename, delete, set and reset tracking of a Git
 *  repository, add branch or bookmark, add tag, update, delete tag and close branch of a Mercurial one, through the first-commit operations and commands. */
final class ProjectBranchJobs {
    private final AppContext app;
    private final RepositoryContent content;
    private final ProjectOperationRunner runner;
    /**
     * Only called inside queued jobs, so the Git runner is fetched when the task runs, not when
     * the dialog closes.
     */
    private final Supplier<GitRunner> git;
    /**
     * Used by updateHg alone; a null repository makes Update do nothing when no revision is
     * selected.
     */
    private final Supplier<LocalRepository> hgRepository;

    ProjectBranchJobs(@NotNull AppContext app, @NotNull RepositoryContent content, @NotNull ProjectOperationRunner runner, @NotNull Supplier<GitRunner> git,
                      @NotNull Supplier<LocalRepository> hgRepository) {
        this.app = app;
        this.content = content;
        this.runner = runner;
        this.git = git;
        this.hgRepository = hgRepository;
    }

    /**
     * The work submit queues; it receives the status output of the runner task.
     */
    private interface Job {
        void run(@NotNull OutputHandler output) throws AppException;
    }

    /**
     * The factory passed in is opened by runHg and closed once run returns or throws, so a job
     * must not keep it.
     */
    private interface HgJob {
        void run(@NotNull CommandFactory2 hg, @NotNull OutputHandler output) throws AppException;
    }

    /** Registers the job for a Git repository of the project, the other for a Mercurial one (none: not offered there), offered while enabled (where given) holds. */
    void register(@NotNull ActionRegistry actions, @NotNull ActionId id, @NotNull String text, @Nullable Supplier<Boolean> enabled, @Nullable Runnable gitJob,
                  @Nullable Runnable hgJob) {
        actions.register(new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                // Git decides first: inside a Git work tree only gitJob counts, even when hgJob is
                // given, and hgRoot is consulted only without a Git root. So a null gitJob
                // disables the action in a Git repository whatever enabled says; enabled is asked
                // only after the repository check passed.
                return (gitRoot() != null ? gitJob != null : hgJob != null && hgRoot() != null) && (enabled == null || enabled.get());
            }

            @Override
            protected void execute() {
                // The root is looked up again here rather than reusing the answer from isEnabled.
                GuiTheme.executeLater(gitRoot() != null ? gitJob : hgJob);
            }
        }, id);
    }

    boolean canRename() {
        // True for a selected local branch or, with none selected in a Git repository, for a HEAD
        // that points at a branch; a detached HEAD gives false.
        return localBranch() != null;
    }

    void rename() {
        final File root = Assertions.notNull(gitRoot());
        final RefName2 branch = Assertions.notNull(localBranch());
        // The dialog is preset with the branch's current short name.
        final RefNameDialog dialog = new RefNameDialog(BranchStrings.renameTitle(), BranchStrings.renameDescription(), "New Name", branch.getShortName(), true, owner(),
                                                       BranchStrings.renameTitle());
        dialog.show(new AbstractTask() {
            @Override
            protected void run() {
                // Checked after the dialog, on the entered name as a full local branch ref. For
                // example, renaming dev to main while refs/heads/main exists shows the error and
                // queues nothing.
                if (exists(root, RefName2.fromBranch(dialog.getName()))) {
                    Dialogs.showError(BranchStrings.renameTitle(), "A branch named '" + dialog.getName() + "' already exists.", "Use a different name.", true, owner());
                    return;
                }
                // The task title names the old branch; the rename itself works on the short names.
                submit(root, BranchStrings.renameTitle() + " " + branch.getShortName(), output ->
                        new BranchRenameOperation(root, git.get()).renameBranch(branch.getShortName(), dialog.getName(), output));
            }
        });
    }

    boolean canDelete() {
        // Java binds && tighter than ||, so this is true for any selected Git ref of the three
        // kinds, or for a first selected Mercurial item whose revision is a tag.
        return selectedRef() != null || selectedRevision() != null && selectedRevision().getRevision().isTag();
    }

    void delete() {
        // The Git path only; a Mercurial tag is removed by deleteHgTag.
        final File root = Assertions.notNull(gitRoot());
        final RefName2 ref = Assertions.notNull(selectedRef());
        // Compared with the branch HEAD points at. On a detached HEAD currentBranch is null, so
        // nothing is refused here.
        if (ref.equals(currentBranch(root))) {
            Dialogs.showError(BranchStrings.deleteTitle(), "The current branch can not be deleted.", null, true, owner());
            return;
        }
        // Tag is tested first, then remote branch, for the wording of the question.
        final String kind = ref.isTag() ? "tag" : ref.isRemoteBranch() ? "remote branch" : "branch";
        if (!Dialogs.confirm(BranchStrings.deleteTitle(), "Do you want to delete " + kind + " '" + ref.getShortName() + "'?", null, BranchStrings.deleteTitle(), true, owner())) {
            return;
        }
        submit(root, BranchStrings.deleteTitle() + " " + ref.getShortName(), output -> {
            if (ref.isTag()) {
                new DeleteTagCommand(root, git.get()).deleteTag(ref.getShortName(), output);
            } else if (ref.isRemoteBranch()) {
                // A remote branch is deleted by a push to its remote whose refspec has an empty
                // source and, as its destination, the full local-branch ref built from the remote
                // branch's local name.
                final RepositoryView view = runner.openView(new FileLocation(root));
                try {
                    view.getPushOperations().push(ref.requireRemote(), Collections.singletonList(RefSpecWrapper.create("", RefName2.fromBranch(ref.getLocalName()).getFullRefName(), false)),
                                                  false, false, output, FailureHandler.NONE);
                } finally {
                    // The view is closed in finally, so a failing push does not leave it open.
                    view.close();
                }
            } else {
                // A local branch: its ref is deleted through the update-ref command.
                new UpdateRefCommand(new FileLocation(root), git.get()).deleteRef(ref, output);
            }
        });
    }

    boolean canSetTracking() {
        // Needs both a local branch (selected, else the current one) and a selected remote branch,
        // so a multi-selection can supply both.
        return localBranch() != null && selectedRef(RefName2::isRemoteBranch) != null;
    }

    void setTracking() {
        final File root = Assertions.notNull(gitRoot());
        final RefName2 branch = Assertions.notNull(localBranch());
        final RefName2 remote = Assertions.notNull(selectedRef(RefName2::isRemoteBranch));
        if (Dialogs.confirm(BranchStrings.setTrackedBranchTitle(), BranchStrings.trackingQuestion(remote.getShortName(), branch.getShortName()), BranchStrings.trackingConfigNote(),
                            BranchStrings.configureLabel(), true, owner())) {
            configureTracking(root, BranchStrings.setTrackedBranchTitle(), branch, remote);
        }
    }

    boolean canResetTracking() {
        final RefName2 branch = localBranch();
        // Opens the repository and reads the branch configuration on each call, so the answer
        // follows edits made outside the window.
        return branch != null && trackedBranch(Assertions.notNull(gitRoot()), branch) != null;
    }

    void resetTracking() {
        final File root = Assertions.notNull(gitRoot());
        final RefName2 branch = Assertions.notNull(localBranch());
        // The short name of the tracked remote branch, for the question text.
        final String tracked = String.valueOf(trackedBranch(root, branch));
        if (Dialogs.confirm(BranchStrings.stopTrackingTitle(), BranchStrings.stopTrackingQuestion(branch.getShortName(), tracked), BranchStrings.trackingConfigNoteAlias(),
                            BranchStrings.resetLabel(), true, owner())) {
            // A null remote means the branch tracks nothing afterwards.
            configureTracking(root, BranchStrings.stopTrackingTitle(), branch, null);
        }
    }

    // the first-commit tracking configuration: the branch tracks the remote branch, or none
    private void configureTracking(@NotNull File root, @NotNull String title, @NotNull RefName2 branch, @Nullable RefName2 remote) {
        submit(root, title + " " + branch.getShortName(), output -> {
            final RepositoryView view = runner.openView(new FileLocation(root));
            try {
                // The view is opened inside the task and closed in finally, whether configuring
                // succeeds or throws.
                RepositoryState.configureTracking(branch, remote, output, view);
            } finally {
                view.close();
            }
        });
    }

    /** Add Tag at HEAD of a Git repository or at the working tree's parent of a Mercurial one. */
    void addTag() {
        final File root = gitRoot();
        // Null whenever a Git root exists, so exactly one of the two roots drives the rest of the
        // method.
        final File hgRoot = root == null ? hgRoot() : null;
        final ObjectId2 commit;
        try {
            // The commit is resolved before the dialog, which shows it, and the tag is placed on
            // that commit even if HEAD moves before OK. An unborn branch gives the error below and
            // no dialog.
            commit = root != null ? headCommit(root) : hgParent(Assertions.notNull(hgRoot));
        } catch (AppException e) {
            Dialogs.showError(BranchStrings.addTagTitle(), String.valueOf(e.getMessage()), e.getDetail(), true, owner());
            return;
        }
        final AddTagDialog dialog = new AddTagDialog(commit, owner());
        dialog.show(new AbstractTask() {
            @Override
            protected void run() {
                final String title = BranchStrings.addTagTitle() + " " + dialog.getTagName();
                if (root != null) {
                    submit(root, title, output -> new AddTagCommand(root, git.get(), new File(System.getProperty("java.io.tmpdir")))
                            .addTag(dialog.getTagName(), new ObjectIdProvider(commit), false, dialog.getMessage(), output));
                } else {
                    // The Mercurial tag goes on the parent read before the dialog, the same commit
                    // the dialog showed.
                    runHg(Assertions.notNull(hgRoot), title, (hg, output) -> hg.createRevertCommand().tag(new RefName3(dialog.getTagName()), commit, false, false, output, FailureHandler.NONE));
                }
            }
        });
    }

    /** Mercurial's Add Branch: a named branch for the next commit, or a bookmark at the working tree's parent. */
    void addHgBranch() {
        final File hgRoot = Assertions.notNull(hgRoot());
        final RefNameDialog dialog = new RefNameDialog(BranchStrings.addBranchTitle(), BranchStrings.addBranchDescription(), AddBranchStrings.getBranchLabel(), null, false,
                                                       owner(), AddBranchStrings.getAddBranchTitle(), "Add Bookmark");
        dialog.show(new AbstractTask() {
            @Override
            protected void run() {
                final RefName3 name = new RefName3(dialog.getName());
                // Choice 1 is the dialog's "Add Bookmark" button; any other choice creates a named
                // branch, and the task title follows the same choice.
                runHg(hgRoot, (dialog.getChoice() == 1 ? "Add Bookmark" : BranchStrings.addBranchTitle()) + " " + dialog.getName(), (hg, output) -> {
                    if (dialog.getChoice() == 1) {
                        // The bookmark is set on the parent read when the task runs, not when the
                        // dialog opened.
                        hg.createBookmarkCommand().bookmark(name, hg.getSession().getHead(), output, CancellationChecker.NONE);
                    } else {
                        hg.createPullCommand().branch(name, output, FailureHandler.NONE);
                    }
                });
            }
        });
    }

    /** Mercurial's Check Out/Update (first-commit UpdateAction): the working tree to the branch, tag or bookmark selected in the Branches view, else to the one
     *  chosen in the first-commit Update dialog. */
    void updateHg() {
        final FileLocation location = new FileLocation(Assertions.notNull(hgRoot()));
        final RevisionItem item = selectedRevision();
        // A selected branch, tag or bookmark is checked out at once, without the dialog and
        // without throwing away local changes.
        if (item != null) {
            runner.register(new UpdateAction(location, RevisionHolder.of(item), false), new TaskInfo(CheckOutTexts.getTitle() + " " + item.getName()));
            return;
        }
        final LocalRepository repository = hgRepository.get();
        if (repository == null) {
            return;
        }
        // The priority variant wraps an AppException in an unchecked exception, which the
        // interface method cannot throw; the other variant uses priority 0 and lets the
        // AppException through.
        final PrioritizedFactoryProvider factories = new PrioritizedFactoryProvider() {
            @Override
            public CommandFactory2 create(Location hgLocation, int priority) {
                try {
                    return app.getHgServices().createFactory(hgLocation, priority, owner());
                } catch (AppException e) {
                    throw new UnexpectedIoException("Could not open the Mercurial repository " + hgLocation.getFile() + ": " + e.getMessage(), e);
                }
            }

            @Override
            public CommandFactory2 create(Location hgLocation) throws AppException {
                return app.getHgServices().createFactory(hgLocation, 0, owner());
            }
        };
        final UpdateDialog dialog = new UpdateDialog(new StateHandle(repository, FilePath.ROOT), new RevisionDialogContext(factories, runner),
                                                     new com.miratra.common.gui.DialogSettingsProvider(), owner());
        // Queued only when the dialog is confirmed; whether local changes are thrown away comes
        // from the dialog.
        if (dialog.show(DialogMode.MODAL)) {
            runner.register(new UpdateAction(location, dialog.getRevisionHolder(), dialog.isThrowAwayLocalChanges()), new TaskInfo(CheckOutTexts.getTitle()));
        }
    }

    /** Mercurial's Delete: the tag selected in the Branches view. */
    void deleteHgTag() {
        final File hgRoot = Assertions.notNull(hgRoot());
        // Only the first selected item is used, and its kind is not checked here, so the
        // confirmation names whatever item is first.
        final RevisionItem item = selectedRevision();
        if (item == null) {
            Dialogs.showMessage(BranchStrings.deleteTitle(), "Select the tag to delete in the Branches view.", null, true, owner());
            return;
        }
        if (Dialogs.confirm(BranchStrings.deleteTitle(), "Do you want to delete tag '" + item.getName() + "'?", null, BranchStrings.deleteTitle(), true, owner())) {
            runHg(hgRoot, BranchStrings.deleteTitle() + " " + item.getName(), (hg, output) -> hg.createRevertCommand().removeTag(new RefName3(item.getName()), false, output));
        }
    }

    /** Mercurial's Close Branch: commits the working tree's branch closed. */
    void closeHgBranch() {
        final File hgRoot = Assertions.notNull(hgRoot());
        // Mercurial keeps the working tree's branch name in this file. Without it the branch is
        // "default"; the contents are trimmed, so a file holding "stable\n" gives "stable".
        final File branchFile = new File(hgRoot, ".hg/branch");
        String branch = "default";
        try {
            branch = branchFile.isFile() ? new String(java.nio.file.Files.readAllBytes(branchFile.toPath()), java.nio.charset.StandardCharsets.UTF_8).trim() : branch;
        } catch (java.io.IOException e) {
            // A read failure shows the error and queues nothing.
            Dialogs.showError(BranchStrings.closeTitle(), "Could not read the branch of " + hgRoot + ".", e.getMessage(), true, owner());
            return;
        }
        final String message = "Close branch " + branch;
        if (Dialogs.confirm(BranchStrings.closeTitle(), "Do you want to close branch '" + branch + "'?", "A commit '" + message + "' will close it.", BranchStrings.closeTitle(), true, owner())) {
            // The same text serves as the task title and the commit message.
            runHg(hgRoot, message, (hg, output) -> hg.createMergeCommand().closeBranch(message, output, FailureHandler.NONE, CancellationChecker.NONE));
        }
    }

    /**
     * Builds the one command provider every job of this class goes through.
     */
    private void submit(@NotNull File root, @NotNull String title, @NotNull Job job) {
        runner.register(new CommandProvider<RepositoryRef>() {
            @Override
            public Set getCommands() {
                // The affected set is just the repository root.
                return Collections.singleton(root);
            }

            @Override
            public ActionListener execute(RepositoryRef registry, OutputSink output, CommandCallback callback, FailureHandler failures, CancellationChecker checker) throws AppException {
                // Runs the job with the task's status output; the null result means no follow-up
                // listener.
                job.run(output.getStatus());
                return null;
            }
        }, new TaskInfo(title));
    }

    private void runHg(@NotNull File hgRoot, @NotNull String title, @NotNull HgJob job) {
        submit(hgRoot, title, output -> {
            // The factory is opened inside the task, not on the caller's thread, and closed in
            // finally.
            final CommandFactory2 hg = runner.create(new FileLocation(hgRoot));
            try {
                job.run(hg, output);
            } finally {
                hg.close();
            }
        });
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
        // Null when the first root is not in a Git repository, which is what sends the jobs to the
        // Mercurial side.
        return root == null ? null : Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
    }

    @Nullable
    private File hgRoot() {
        final File root = firstRoot();
        // Null whenever a Git root exists, so no project is treated as both.
        return root == null || gitRoot() != null ? null : AppConstants.findHgRoot(root);
    }

    // the first ref selected in the Branches view that passes the filter
    @Nullable
    private RefName2 selectedRef(@NotNull java.util.function.Predicate<RefName2> filter) {
        for (RefName2 ref : content.getBranchesView().getSelectedRefs()) {
            if (filter.test(ref)) {
                return ref;
            }
        }
        return null;
    }

    @Nullable
    private RefName2 selectedRef() {
        // Local branches, remote branches and tags; other kinds of ref are skipped.
        return selectedRef(ref -> ref.isBranch() || ref.isRemoteBranch() || ref.isTag());
    }

    // the local branch selected in the Branches view, else the current branch
    @Nullable
    private RefName2 localBranch() {
        final File root = gitRoot();
        final RefName2 selected = selectedRef(RefName2::isBranch);
        // A selected local branch wins. Without a Git root the selection (possibly null) is
        // returned without reading HEAD.
        return root == null || selected != null ? selected : currentBranch(root);
    }

    @Nullable
    private RevisionItem selectedRevision() {
        final List<RevisionItem> items = content.getBranchesView().getSelectedRevisions();
        // The first selected item, or null for an empty selection.
        return items.isEmpty() ? null : items.get(0);
    }

    @Nullable
    private static RefName2 currentBranch(@NotNull File root) {
        // Each helper opens the repository for one read; try-with-resources closes it.
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root, null, org.eclipse.jgit.util.FS.DETECTED)) {
            final org.eclipse.jgit.lib.Ref head = repository.exactRef(org.eclipse.jgit.lib.Constants.HEAD);
            // A symbolic HEAD yields the branch it points to; a detached HEAD yields null.
            return head != null && head.isSymbolic() ? RefName2.fromName(head.getTarget().getName()) : null;
        } catch (java.io.IOException e) {
            throw new UnexpectedIoException("Could not read HEAD of " + root + ": " + e.getMessage(), e);
        }
    }

    private static boolean exists(@NotNull File root, @NotNull RefName2 ref) {
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root, null, org.eclipse.jgit.util.FS.DETECTED)) {
            // Looks up the full ref name exactly, so a tag or remote branch with the same short
            // name does not count.
            return repository.exactRef(ref.getFullRefName()) != null;
        } catch (java.io.IOException e) {
            throw new UnexpectedIoException("Could not read the refs of " + root + ": " + e.getMessage(), e);
        }
    }

    // the short name of the remote branch the local branch tracks, null for none
    @Nullable
    private static String trackedBranch(@NotNull File root, @NotNull RefName2 branch) {
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root, null, org.eclipse.jgit.util.FS.DETECTED)) {
            final String tracked = new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(), branch.getShortName()).getTrackingBranch();
            // shortenRefName drops the refs/remotes/ prefix, so refs/remotes/origin/main becomes
            // origin/main.
            return tracked == null ? null : org.eclipse.jgit.lib.Repository.shortenRefName(tracked);
        } catch (java.io.IOException e) {
            throw new UnexpectedIoException("Could not read the configuration of " + root + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    private static ObjectId2 headCommit(@NotNull File root) throws AppException {
        try (org.eclipse.jgit.lib.Repository repository = Repository4.open(root, null, org.eclipse.jgit.util.FS.DETECTED)) {
            final org.eclipse.jgit.lib.ObjectId head = repository.resolve(org.eclipse.jgit.lib.Constants.HEAD);
            if (head == null) {
                // HEAD resolves to null in a repository without commits; addTag shows this
                // message.
                throw new AppException("There is no commit to tag yet.");
            }
            return CommitIds.fromString(head.name());
        } catch (java.io.IOException e) {
            throw new AppException("Could not read HEAD of " + root + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    private ObjectId2 hgParent(@NotNull File hgRoot) throws AppException {
        // Opened just to read the working tree's parent, and closed again in finally.
        final CommandFactory2 hg = runner.create(new FileLocation(hgRoot));
        try {
            return hg.getSession().getHead();
        } finally {
            hg.close();
        }
    }
}
