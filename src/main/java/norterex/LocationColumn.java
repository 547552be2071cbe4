/*
 * Column titled "Location" that shows each commit row's change-set location, shortened by
 * PathFormatter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocationColumn extends ColumnBase {
	public LocationColumn() {
		super("Location");
	}

	@Nullable
	public String getLocation(@NotNull CommitRow commitRow) {
		GraphNode node = commitRow.getNode();
		ChangeSet changeSet = (ChangeSet)node.getChangeSet();
		// A graph node with no change set gives an empty cell instead of a formatted path.
		if (changeSet == null) {
			return null;
		}
		return PathFormatter.shorten(changeSet.getLocation());
	}

	@Override
	public String formatValue(Object row) {
		return getLocation((CommitRow)row);
	}
}
