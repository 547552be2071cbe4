/*
 * Wraps a list of selected shelves, keeping the caller's list as passed; EMPTY wraps an empty
 * list.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ShelfSelection {

	public static final ShelfSelection EMPTY = new ShelfSelection(Collections.emptyList());

	private final List shelves;

	public ShelfSelection(@NotNull List shelves) {
		this.shelves = shelves;
	}

	@NotNull
	public List getShelves() {
		return shelves;
	}

	public boolean isEmpty() {
		return shelves.isEmpty();
	}
}
