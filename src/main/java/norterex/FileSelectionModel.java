/*
 * Keeps the check marks in the chooser's items collection: an item is checked exactly when that
 * collection contains it. setChecked notifies the chooser only when the collection actually
 * changed. The Select All, Select None and Invert Selection actions change it in bulk, refresh the
 * table and then always notify.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.ControlSet;

/** The check marks of a file chooser: the checked files are the chooser's selection. */
final class FileSelectionModel extends TextMetrics {
    @NotNull
    private final ChooserPanel chooser;

    FileSelectionModel(@NotNull ChooserPanel chooser) {
        this.chooser = chooser;
    }

    @Override
    public boolean isChecked(@NotNull Object item) {
        return chooser.items.contains(item);
    }

    @Override
    public void setChecked(@NotNull Object item, boolean checked) {
        // add and remove return whether the collection changed, so checking an item that is
        // already checked sends no notification.
        if (checked ? chooser.items.add(item) : chooser.items.remove(item)) {
            chooser.notifyChanged();
        }
    }

    @NotNull
    @Override
    public ControlSet createControls(@NotNull SelectionSource table) {
        return new ControlSet(new ContentComponent("Select All") {
            @Override
            protected void execute() {
                // Adds every item the table currently has; items checked earlier stay checked.
                chooser.items.addAll(table.getItems());
                table.refresh();
                chooser.notifyChanged();
            }
        }, new ContentComponent("Select None") {
            @Override
            protected void execute() {
                // Clears every checked item, including any that the table doesn't currently show.
                chooser.items.clear();
                table.refresh();
                chooser.notifyChanged();
            }
        }, new ContentComponent("Invert Selection") {
            @Override
            protected void execute() {
                for (Object item : table.getItems()) {
                    // Inverting touches only the table's items: a removed item was checked, and
                    // one that couldn't be removed gets checked.
                    if (!chooser.items.remove(item)) {
                        chooser.items.add(item);
                    }
                }
                table.refresh();
                chooser.notifyChanged();
            }
        });
    }
}
