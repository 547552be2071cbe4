/*
 * Combo used by CommitChooser that labels each path entry with its getPath string, throwing for a
 * null entry or a null path instead of showing an empty label.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class CommitLabelProvider extends ComboBase {
    final CommitChooser owner;

    CommitLabelProvider(CommitChooser chooser, String text, Composite parent) {
        super(text, parent);
        this.owner = chooser;
    }

    protected String labelOf(PathEntry item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            String label = item.getPath();
            if (label == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return label;
            }
        }
    }

    /**
     * Bridge from the untyped base hook to the typed overload; any item that is not a PathEntry
     * fails here with ClassCastException.
     */
    @Override
    protected String labelOf(Object object) {
        return this.labelOf((PathEntry) object);
    }
}
