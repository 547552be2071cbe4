/*
 * Lists the kinds of change a file can have, each with a display name and a sort order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum StatusKind {
	ADDED("Added", 0),
	MODIFIED("Modified", 1),
	RENAMED("Renamed", 2),
	COPIED("Copied", 3),
	REMOVED("Removed", 4);

	@NotNull
	private final String displayName;
	/**
	 * An explicit sort key, from 0 for ADDED to 4 for REMOVED; it matches the declaration order.
	 */
	private final int order;

	StatusKind(@NotNull String displayName, int order) {
		this.displayName = displayName;
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public String toString() {
		// The display name, such as "Renamed", is what string conversion gives.
		return displayName;
	}
}
