package norterex;

/**
 * Refreshes the dialog's panel, then closes the dialog unless it is already closing or not
 * showing.
 */
class EnableRefreshTask implements Runnable {
    final DialogProgressHandle handle;

    EnableRefreshTask(DialogProgressHandle handle) {
        this.handle = handle;
    }

    public void run() {
        this.handle.dialog.panel.refresh();
        if(!this.handle.dialog.isClosed()) {
            this.handle.dialog.close();
        }

    }
}
