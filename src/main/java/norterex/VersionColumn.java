/*
 * Sortable column that reads a version number from a commit's metadata by parsing it as a spec
 * with one reused WalkerConfig.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class VersionColumn extends SortableColumn {
	private final WalkerConfig parser = new WalkerConfig();

	final CommitsPanel owner;

	VersionColumn(CommitsPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Nullable
	public String parseVersion(@NotNull CommitRow row) {
		ChangeSet changeSet = row.getChangeSet();
		if (changeSet == null) {
			return null;
		}
		CommitInfo2 info = changeSet.getInfo();
		String metaData = info.getMetaData();
		// Rows without a change set or without metadata, and metadata that fails to parse, all
		// produce an empty cell.
		if (metaData == null) {
			return null;
		}
		try {
			// The parsed integer version is shown as decimal text, so version 12 becomes "12".
			int version = parser.parseSpec(metaData).getVersion();
			return String.valueOf(version);
		}
		catch (InvalidSpecException ignored) {
			return null;
		}
	}

	public int compare(@NotNull CommitRow row1, @NotNull CommitRow row2, boolean ascending) {
		return 0;
	}

	@Override
	public boolean isSortable() {
		return true;
	}

	@Override
	public String formatValue(Object value) {
		return parseVersion((CommitRow)value);
	}

	@Override
	public int compare(Object value1, Object value2, boolean ascending) {
		return compare((CommitRow)value1, (CommitRow)value2, ascending);
	}
}
