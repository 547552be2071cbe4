/*
 * Base for an action driven by a table selection. It registers itself with the selection provider
 * when built, and is enabled only while the base class accepts and at least one row is selected.
 * On activation it hands the selected items to the subclass's removeItems.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;

import com.miratra.richtext.gui.KeyStroke;

abstract class AbstractSelectionNode extends TableSelectionAction {
    protected abstract void removeItems(Collection items);

    public AbstractSelectionNode(String name, KeyStroke keyStroke, TableSelection selectionProvider) {
        super(selectionProvider);
        if(selectionProvider == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.setName(name);
            this.setKeyStroke(keyStroke);
            selectionProvider.register(this);
        }
    }

    protected boolean canAccept(TableSelection selectionProvider) {
        if(selectionProvider == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            return super.canAccept(selectionProvider) && selectionProvider.getSelectionCount() > 0;
        }
    }

    protected void addSelected(TableSelection selectionProvider) {
        if(selectionProvider == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // A new ArrayList is passed, so removeItems gets a snapshot of the selection rather
            // than the provider's own collection.
            this.removeItems(new ArrayList(selectionProvider.getSelectedItems()));
        }
    }

    /**
     * The Object-typed entry points cast to TableSelection, so any other argument throws
     * ClassCastException.
     */
    @Override
    protected void selectObject(Object object) {
        this.addSelected((TableSelection)object);
    }

    @Override
    protected boolean canAccept(Object object) {
        return this.canAccept((TableSelection)object);
    }
}
