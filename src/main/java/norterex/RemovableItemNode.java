/*
 * Selection action for the chooser that removes the selected rows from its selected model and then
 * passes them to handleRemoved.
 */
package norterex;

import java.util.Collection;

import com.miratra.richtext.gui.KeyStroke;

/**
 * Removes the given items from the selection list.
 *
 */
class RemovableItemNode extends AbstractSelectionNode {
    final DualTableChooser owner;

    RemovableItemNode(DualTableChooser owner, String name, KeyStroke keyStroke, TableSelection selectionProvider) {
        super(name, keyStroke, selectionProvider);
        this.owner = owner;
    }

    @Override
    protected void removeItems(Collection items) {
        owner.selectedModel.getItems().removeAll(items);
        DualTableChooser.handleRemoved(owner, items);
    }
}
