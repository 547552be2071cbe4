/*
 * Close callback of PullDialog that passes the dialog's pendingRequest to the listener; the field
 * stays null unless submitRequest set it.
 */
package norterex;

final class PullDialogCloseHandler extends AbstractTask {

    final MenuItemContributor listener;
    final PullDialog dialog;

    PullDialogCloseHandler(MenuItemContributor listener, PullDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        listener.accept(dialog.pendingRequest);
    }
}
