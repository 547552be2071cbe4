/*
 * Removes the repository selected in a file log from the project. The action is enabled only when
 * the repository context has a selection that holds files. Performing it builds a
 * ConfirmationDialog from the CommandEnv texts, the file's path and the reporter, then runs a
 * RemoveFileTask through that dialog. The untyped matches, isEnabledFor and performAction
 * overrides cast their argument to AbstractRepositoryContext and delegate to the typed methods. A
 * subclass decides through isRemovable whether the removed file is also handed to the callback.
 */
package norterex;

import java.io.File;

public abstract class AbstractProjectAction extends AbstractFileFilter {

    /**
     * These two fields are package-private because RemoveFileTask reaches them through its owner
     * reference when it runs.
     */
    final SetFilter projectList;
    final DirectoryHolder callback;
    /**
     * Passed to every ConfirmationDialog that removeProject builds.
     */
    private final OwnerWindow reporter;

    public AbstractProjectAction(AbstractRepositoryContext repositoryContext, SetFilter projectList, DirectoryHolder callback, OwnerWindow reporter) {
        super(repositoryContext);
        if (repositoryContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (projectList == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (reporter == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.projectList = projectList;
        this.callback = callback;
        this.reporter = reporter;
    }

    /**
     * RemoveFileTask asks this before it gives the removed file to callback.setFile.
     */
    protected abstract boolean isRemovable(TrackedFile trackedFile);

    protected final boolean hasProjectFile(AbstractRepositoryContext repositoryContext) {
        if (repositoryContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        LogEntrySelection selection = repositoryContext.getFiles().getSelection();
        // A missing selection gives false rather than an exception, so the enabled check is safe
        // with nothing selected.
        return selection != null && selection.getFilesSelection().hasFiles();
    }

    protected final boolean isEnabledFor(AbstractRepositoryContext repositoryContext) {
        if (repositoryContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Enabled state and matches use the same test, so the action is offered exactly when it
        // can run.
        return this.hasProjectFile(repositoryContext);
    }

    protected final void removeProject(AbstractRepositoryContext repositoryContext) {
        if (repositoryContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Expects a selection to exist, which isEnabledFor has checked before the action is
        // performed.
        LogEntrySelection selection = (LogEntrySelection)Assertions.notNull(repositoryContext.getFiles().getSelection());
        TrackedFile trackedFile = selection.getTrackedFile();
        File file = trackedFile.getFile();
        // The root holder is captured now, so the task edits the working repository's root path
        // list as it was when the action started.
        RootPathsHolder projectManager = repositoryContext.getWorkingRepository().getRootHolder();
        ConfirmationDialog runner = new ConfirmationDialog(CommandEnv.getExecutor(), CommandEnv.getLogger(), CommandEnv.forFile(file), CommandEnv.getProgress(), false, null, this.reporter);
        runner.run(new RemoveFileTask(this, trackedFile, file, projectManager));
    }

    @Override
    protected boolean matches(Candidate candidate) {
        // The candidate must be an AbstractRepositoryContext, otherwise the cast throws
        // ClassCastException.
        return this.hasProjectFile((AbstractRepositoryContext)candidate);
    }

    @Override
    protected boolean isEnabledFor(Object candidate) {
        return this.isEnabledFor((AbstractRepositoryContext)candidate);
    }

    @Override
    protected void performAction(Object model) {
        this.removeProject((AbstractRepositoryContext)model);
    }

    /**
     * Holds the fixed texts for the dialog, plus the path of the file being removed.
     */
    static final class CommandEnv {
        private CommandEnv() {
        }

        static String getExecutor() {
            return "Remove from Project";
        }

        static String getLogger() {
            return "Do you want to remove the selected repository from the project? Its files stay on disk.";
        }

        static String forFile(File file) {
            return file.getPath();
        }

        static String getProgress() {
            return "Remove";
        }
    }
}
