package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Deferred error dialog for a failed connection check: it keeps the check and the built message,
 * and shows them only when apply is called with an owner window.
 */
class ConnectionErrorReport implements ActionListener {
    final StringBuilder message;
    final ConnectionCheck check;

    ConnectionErrorReport(ConnectionCheck check, StringBuilder message) {
        this.check = check;
        this.message = message;
    }

    public void apply(@NotNull OwnerWindow ownerWindow) {
        if (ownerWindow == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String title = CloneTexts.getName();
        // The URL text is read from the check when the dialog opens, and the builder's contents
        // become the detail text.
        String msg = "Could not connect to the repository '" + ((ConnectionCheck) this.check).repository.toText() + "'.";
        Dialogs.showError(title, msg, this.message.toString(), false, ownerWindow);
    }
}
