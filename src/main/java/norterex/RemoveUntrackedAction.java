/*
 * Action that removes files from version control, choosing one of three paths in perform. A single
 * ignored or untracked directory gets a confirmation dialog and, once confirmed,
 * RemoveUntrackedJob removes it with local deletion. Any other single directory is scanned through
 * the executor by RemoveUntrackedCallback, and a plain file selection is filtered directly. Those
 * last two paths end in confirmRemoval, which shows an info note for an empty list or a
 * RemoveFilesPage whose result RemoveResultJob executes.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.DialogSettingsProvider;

public final class RemoveUntrackedAction extends AbstractActionHandler {
    /**
     * File states used both to filter candidate lists and to enable the action for file
     * selections; built once in the static block.
     */
    private static final Set ignoredFileStates;
    /**
     * Directory statuses that enable the action for a single non-root directory.
     */
    private static final Set removableFileStates;
    private final ToggleProvider context;
    private final DialogSettingsProvider shell;
    final ActionContext operations;

    public RemoveUntrackedAction(ActionSelection selection, ToggleProvider context, DialogSettingsProvider shell, ActionContext operations) {
        super(selection, operations);
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (shell == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (operations == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.context = context;
        this.shell = shell;
        this.operations = operations;
        // The action registers itself with the selection it was built for.
        selection.addHandler(this);
    }

    protected void perform(ActionSelection selection) {
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // A single selected directory node takes precedence over the file list.
            DirectoryChangeItem element = selection.getDirectorySelection().getSingleNode();
            if (element != null) {
                RepositoryEntry2 file = element.getEntry(true);
                FileStatus3 status = element.getStatus();
                // Ignored or untracked directories skip the scan: the user confirms the whole
                // directory, and it is removed with local deletion forced on.
                if (status == FileStatus3.IGNORED || status == FileStatus3.UNTRACKED) {
                    new ConfirmationDialog(RemoveDialogTexts.getRemoveTitle(), RemoveDialogTexts.getRemoveUntrackedDirectoryMessage(file.getFile().getAbsolutePath()), RemoveDialogTexts.getDeleteLocalFilesWarning(), RemoveDialogTexts.getRemoveButtonText(), true, null, this.operations.getParentWindow()).open(new RemoveUntrackedJob(this, file));
                    return;
                }

                StatusSetFilter filter = new StatusSetFilter(ignoredFileStates);
                IgnoreSet ignore = IgnoreSet.EMPTY;
                // Other directories are scanned with the state filter and an empty ignore set, and
                // the callback hands the result to confirmRemoval.
                this.operations.getExecutor().execute(new RemoveUntrackedCallback(this, filter, ignore, file));
            } else {
                // Without a single directory, the selected files are filtered by the same state
                // set before confirmation.
                StatusSetFilter predicate = new StatusSetFilter(ignoredFileStates);
                ChangedFileList fileList = ChangedFileList.fromRepository(selection.getFiles(), predicate);
                this.confirmRemoval(fileList);
            }
        }

    }

    protected boolean isEnabled(ActionSelection selection) {
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (selection.getFiles().containsAny(ignoredFileStates)) {
            return true;
        } else {
            SelectionSummary summary = selection.getDirectorySelection();
            DirectoryChangeItem element = summary.getSingleNode();
            // Otherwise only a single non-root directory with a tracked or untracked status
            // enables it; the repository root never does.
            return element != null && !element.getEntry(true).getPath().isRoot() ? summary.containsAny(removableFileStates) : false;
        }
    }

    void confirmRemoval(ChangedFileList files) {
        // Package-private so RemoveUntrackedCallback can reach it after a scan.
        if (files.isEmpty()) {
            Dialogs.showInfo(RemoveDialogTexts.getRemoveTitle(), "There is nothing to remove.", "No file which could be removed from version control could be found.", false, this.operations.getParentWindow());
        } else {
            // The page gets the shell's dialog settings and the context toggle; RemoveResultJob
            // reads the page's selection and checkbox when it runs.
            RemoveFilesPage dialog = new RemoveFilesPage(files, this.shell, this.context.getToggle(), this.operations.getParentWindow());
            dialog.open(new RemoveResultJob(this, dialog));
        }

    }

    @Override
    protected boolean isApplicable(Selectable target) {
        return this.isEnabled((ActionSelection) target);
    }

    @Override
    protected void doActionOn(Object target) {
        this.perform((ActionSelection) target);
    }

    static {
        // Evaluated once when the class loads, before any instance exists.
        ignoredFileStates = FileState.setOf(FileState.CLEAN, FileState.MODIFIED, FileState.ADDED, FileState.MISSING, FileState.CONFLICTED, FileState.COPIED);
        removableFileStates = FileStatus3.of(FileStatus3.TRACKED, FileStatus3.UNTRACKED);
    }
}
