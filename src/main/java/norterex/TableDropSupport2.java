/*
 * Drop target for an unsorted table that turns the pointer position into either a gap between rows
 * or a target row, and lets a DropHandler accept and perform the drop. computeDropFeedback runs on
 * drag-over and stores its decision in dropIndex or dropItem. moveItems, on drop, acts on
 * whichever one is non-negative, so the last drag-over decides where the drop goes. A gap is
 * always tried before the row under the pointer.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Enables dropping items into a table, either between rows or onto a row, as decided by a {@link DropHandler}.
 */
public final class TableDropSupport2 extends TableDropSupport {

	/**
	 * Decides whether a gap or row is acceptable and performs the move.
	 */
	private final DropHandler handler;
	/**
	 * Insertion index from the last drag-over, or -1 when no gap was accepted.
	 */
	private int dropIndex;
	/**
	 * Row for a drop onto an item from the last drag-over, or -1.
	 */
	private int dropItem;

	/**
	 * Installs drop support on the given table.
	 *
	 * @param target table to enable drop support for
	 * @param handler used for drop operations
	 */
	public static void install( TableComponent target, DropHandler handler ) {
		if ( target == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( handler == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		// The constructor attaches the drop target through the superclass, so nothing needs to be
		// kept.
		new TableDropSupport2( target, handler );
	}

	private TableDropSupport2( TableComponent target, DropHandler handler ) {
		super( target );
		if ( target == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( handler == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		// Requires an unsorted table, because the row index taken from the pointer is passed to
		// the handler as a position in its list.
		Assertions.check( !target.isSorted() );

		this.handler = handler;
	}

	@Override
	protected int computeDropFeedback( @NotNull List<?> items, @NotNull Point dropAt, @NotNull TableComponent host ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( dropAt == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		if ( host == null )
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );

		Table table = ( Table )host.getControl();

		int index = findDropIndex( dropAt, table );

		// Decodes findDropIndex: 2 stays 2, before row 2, and -3, after row 2, becomes 3, before
		// row 3, which is the same gap.
		int insertAt = index >= 0 ? index : -index;
		dropIndex = insertAt;
		Assertions.check( dropIndex >= 0 );

		// The line shows before the row for a plain index and after it for an encoded one,
		// although both insert at the same position.
		if ( handler.canDropAt( items, dropIndex ) )
			return index >= 0 ? DND.FEEDBACK_INSERT_BEFORE : DND.FEEDBACK_INSERT_AFTER;

		// Cleared so that moveItems does not insert when only a row drop, or nothing, was
		// accepted.
		dropIndex = -1;

		// No gap fits, so try a drop onto the row under the pointer, passing x so the handler can
		// judge by horizontal position.
		TableItem item = table.getItem( dropAt );
		if ( item != null ) {
			dropItem = table.indexOf( item );

			if ( handler.canDropOnItem( items, dropItem, dropAt.x ) )
				return DND.FEEDBACK_EXPAND;

			dropItem = -1;
		}
		else {
			dropItem = -1;
		}

		return DND.FEEDBACK_NONE;
	}

	@Override
	protected void moveItems( @NotNull List<?> items, int x ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		// Uses state from the last computeDropFeedback; x is passed on only for a drop onto a row.
		if ( dropIndex >= 0 )
			handler.dropAt( items, dropIndex );
		else if ( dropItem >= 0 )
			handler.dropOnItem( items, dropItem, x );
	}

	// >= 0: row to insert before, < 0: -1 - row to insert after
	private int findDropIndex( Point dropAt, Table table ) {
		// Existing rows are split at half height, and a point with no row under it is mapped
		// against the last row.
		TableItem item = table.getItem( dropAt );
		if ( item != null ) {
			int index = table.indexOf( item );
			Assertions.check( index >= 0 );

			Rectangle bounds = item.getBounds();
			// With a row at y 40 and height 20, y 51 gives -1 - index (after) and y 50 gives index
			// (before).
			if ( dropAt.y > bounds.y + bounds.height / 2 )
				return -1 - index;
			return index;
		}

		int itemCount = table.getItemCount();
		// An empty table has only one gap, at 0.
		if ( itemCount == 0 )
			return 0;

		int index = itemCount - 1;
		Rectangle bounds = table.getItem( index ).getBounds();
		// If a point with no row under it lies above the last row's bottom edge, the result is 0.
		// Below all rows it is after the last row: with 5 rows it returns -5, and
		// computeDropFeedback inserts at 5.
		if ( dropAt.y < bounds.y + bounds.height )
			return 0;

		return -1 - index;
	}
}
