package norterex;

class ChangeSelectionListener implements FileListener {
    final CommitDialog dialog;

    ChangeSelectionListener(CommitDialog commitDialog) {
        this.dialog = commitDialog;
    }

    public void onSelectionChanged(FileItem item) {
        if (item.isConflict()) {
            return;
        }

        RepositoryEntry fileStatus = item.getNode();
        this.dialog.changeSink.accept(fileStatus);
    }
}
