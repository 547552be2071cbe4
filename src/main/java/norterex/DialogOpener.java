package norterex;

/**
 * Holds the arguments for a progress dialog and, when run, builds the dialog and shows it modally.
 */
final class DialogOpener implements Runnable {
    final Operation repo;
    final ClientFactory host;
    final boolean withCancel;
    final String title;
    final OwnerWindow options;
    final Callback listener;

    DialogOpener(Operation repo, ClientFactory host, boolean withCancel, String title, OwnerWindow options, Callback listener) {
        this.repo = repo;
        this.host = host;
        this.withCancel = withCancel;
        this.title = title;
        this.options = options;
        this.listener = listener;
    }

    /**
     * withCancel goes into the dialog's third parameter, which the dialog stores as multiSelect
     * and hands to its panel.
     */
    public void run() {
        (new ProgressDialog(this.repo, this.host, this.withCancel, this.title, this.options, this.listener)).show(DialogMode.MODAL);
    }
}
