/*
 * Wraps the choice of one path entry. With several configured paths it shows a combo, preselected
 * with the push path or the default path; with one path it fixes that entry and shows no control.
 * getSelected, setSelected and fill behave the same in both modes, so callers need not know which
 * one is active.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public final class CommitChooser {
    private final ComboBase combo;
    private final PathEntry single;

    public CommitChooser(String text, PathConfig paths, Composite parent, boolean preferPush) {
        List items = paths.getPaths2();
        // An empty path list also reaches the else branch, where items.get(0) throws.
        if (items.size() > 1) {
            this.combo = new CommitLabelProvider(this, text, parent);
            this.combo.setItems(items);
            PathEntry defaultItem = null;
            // The push path wins when preferPush is set, the default path is the fallback, and
            // when both are null select is not called at all.
            if (preferPush) {
                defaultItem = paths.getDefaultPushPath();
            }

            if (defaultItem == null) {
                defaultItem = paths.getDefaultPath();
            }

            if (defaultItem != null) {
                this.combo.select(defaultItem);
            }

            this.single = null;
        } else {
            this.combo = null;
            this.single = (PathEntry) items.get(0);
        }

    }

    public InputField getCombo() {
        return this.combo != null ? this.combo.getControl() : null;
    }

    public void setSelected(PathEntry item) {
        // In single mode the only accepted item is the stored entry itself, compared by identity.
        if (this.combo == null) {
            Assertions.check(this.single == item);
        } else {
            Assertions.check(this.combo.getItems().contains(item));
            this.combo.select(item);
        }

    }

    public PathEntry getSelected() {
        return this.combo != null ? (PathEntry) this.combo.getSelectedItem() : this.single;
    }

    public void fill(ChangeListener listener) {
        // With one path there is no combo and so nothing to notify, so the listener is dropped.
        if (this.combo != null) {
            this.combo.register(listener);
        }

    }
}
