/*
 * On activation, reads the chooser table's selected item and passes it to the listener only when
 * it is a file item. No selection, or any other kind of item, is ignored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Passes the file activated in a chooser's table to its listener. */
final class SelectionAction2 implements Action {
    @NotNull
    private final ChooserPanel chooser;
    @NotNull
    private final FileListener listener;

    SelectionAction2(@NotNull ChooserPanel chooser, @NotNull FileListener listener) {
        this.chooser = chooser;
        this.listener = listener;
    }

    @Override
    public void run() {
        final Object item = chooser.table.getSelectedItem();
        if (item instanceof FileItem) {
            listener.onItem((FileItem) item);
        }
    }
}
