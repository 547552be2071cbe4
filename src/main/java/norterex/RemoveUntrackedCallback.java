/*
 * Scan completion hook for RemoveUntrackedAction: the changed files found under one directory,
 * already filtered by status, are passed to confirmRemoval.
 */
package norterex;

class RemoveUntrackedCallback extends ModifiedFilesScanner {
    final RemoveUntrackedAction action;

    RemoveUntrackedCallback(RemoveUntrackedAction action, StatusPredicate filter, IgnoreMarker marker, RepositoryEntry2 file) {
        super(filter, marker, file);
        this.action = action;
    }

    @Override
    protected void onScanned(ChangedFileList files) {
        if (files == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.action.confirmRemoval(files);
    }
}
