package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DropHandler {

	/**
	 * @param items items for which to check dropping
	 * @param targetRow candidate index for inserting the items
	 *
	 * @return whether the items can be inserted at the given target row.
	 * This does not include checking whether dropping on the item at the given index is allowed
	 * @see #canDropOnItem(List, int, int)
	 */
	boolean canDropAt( @NotNull List<?> items, int targetRow );

	/**
	 * Drops the given list of items at the given index.
	 *
	 * @param items items dragged into the table
	 * @param targetRow current target row for the drop
	 */
	void dropAt( @NotNull List<?> items, int targetRow );

	boolean canDropOnItem( @NotNull List<?> items, int targetRow, int x );

	void dropOnItem( @NotNull List<?> items, int targetRow, int x );
}
