/*
 * Add action of DualTableChooser. Given items from the available table's view, it converts them
 * through the owner, removes them from the available list and adds them to the selected list. The
 * items go either right after the selected table's current selection or at the end, and are then
 * selected and shown there.
 */
package norterex;

import java.util.Collection;

import com.miratra.richtext.gui.KeyStroke;

class MoveAction extends AbstractSelectionNode {

	final boolean insertAfterSelection;
	final DualTableChooser owner;

	MoveAction( DualTableChooser owner, String title, KeyStroke shortcut, TableSelection view, boolean insertAfterSelection ) {
		super( title, shortcut, view );
		this.owner = owner;
		this.insertAfterSelection = insertAfterSelection;
	}

	@Override
	protected void removeItems( Collection selected ) {
		// The converted collection is what gets removed from the available list and added to the
		// selected one.
		Collection<?> items = owner.convertForSelection( selected );
		owner.availableModel.getItems().removeAll( items );
		ItemList selectedItems = owner.selectedModel.getItems();
		// -1 when reordering is off; any negative index from getIndexAfterSelection also makes the
		// items append at the end.
		int index = insertAfterSelection ? owner.selectedView.getIndexAfterSelection() : -1;
		if ( index >= 0 )
			selectedItems.addAll( index, items );
		else
			selectedItems.addAll( items );
		owner.selectedTable.selectAndShow( items );
	}
}
