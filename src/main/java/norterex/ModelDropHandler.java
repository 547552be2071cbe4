/*
 * Drop handler that reorders items within one model's own list. A drop between rows removes the
 * dragged items and reinserts them, in dragged order, before the row that followed the gap.
 * Dropping onto a row is never accepted. dropAt repeats canDropAt's conditions as assertions
 * before it edits the list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ModelDropHandler implements DropHandler {

	private final TableModel model;

	public ModelDropHandler( @NotNull TableModel model ) {
		if ( model == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		this.model = model;
	}

	private ItemList getItems() {
		return model.getItems();
	}

	@Override
	public boolean canDropAt( @NotNull List<?> items, int targetRow ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		boolean canDrop = false;

		ItemList allItems = getItems();
		if ( Ranges.isBetween( 0, targetRow, allItems.size() ) ) {
			canDrop = true;
			for ( Object item : items ) {
				if ( item == null ) {
					canDrop = false;
					break;
				}

				int i = allItems.indexOf( item );
				if ( i < 0 ) {
					canDrop = false;
					break;
				}

				// targetRow equal to i or i + 1 is the gap just before or just after this item's
				// own row.
				if ( Ranges.isBetween( i, targetRow, i + 1 ) ) {
					canDrop = false;
					break;
				}
			}
		}

		return canDrop;
	}

	/**
	 * Dropping onto a row is never offered, so TableDropSupport2 shows no feedback when no gap is
	 * accepted.
	 */
	@Override
	public boolean canDropOnItem( @NotNull List<?> items, int targetRow, int x ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		return false;
	}

	@Override
	public void dropAt( @NotNull List<?> items, int targetRow ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		Assertions.check( items.size() > 0 && !items.contains( null ) );

		ItemList allItems = getItems();
		Assertions.check( allItems.containsAll( items ) );
		Assertions.check( Ranges.isBetween( 0, targetRow, allItems.size() ) );

		// The target is remembered as the item at that row, not as an index, because removing the
		// dragged items shifts the indices; null means append at the end.
		Object insertAt = ( targetRow < allItems.size() ) ? allItems.get( targetRow ) : null;
		Assertions.check( !items.contains( insertAt ) );

		// Removal and insertion are bracketed by beginChange and endChange, and endChange sits in
		// finally so it runs even if the edit throws.
		allItems.getChangeSupport().beginChange();
		try {
			allItems.removeAll( items );

			// Example: list A, B, C, D, dragging A and C to row 3. Then insertAt is D, the list
			// becomes B, D after removal, targetIndex is 1, and the result is B, A, C, D.
			int targetIndex = ( insertAt != null ) ? allItems.indexOf( insertAt ) : allItems.size();
			Assertions.check( targetIndex >= 0 );

			List<Object> temp = new ArrayList<Object>( items.size() );
			for ( Object item : items )
				temp.add( item );
			allItems.addAll( targetIndex, temp );
		}
		finally {
			allItems.getChangeSupport().endChange();
		}

		// Reselects the moved items in their new positions.
		model.getComponent().setSelection( items );
	}

	@Override
	public void dropOnItem( @NotNull List<?> items, int targetRow, int x ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
	}
}
