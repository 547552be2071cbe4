/*
 * Base for columns that show one string from a commit row: formatValue casts the row, getText
 * finds its change set, and extractText picks the field. A row without a change set gives null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TextColumnBase extends ColumnBase {
	protected abstract String extractText(@NotNull CommitInfo2 info);

	protected TextColumnBase(@NotNull String name) {
		super(name);
	}

	@Nullable
	public final String getText(@NotNull CommitRow row) {
		ChangeSet changeSet = row.getChangeSet();
		if (changeSet == null) {
			return null;
		}
		return extractText(changeSet.getInfo());
	}

	@Override
	public String formatValue(Object row) {
		return getText((CommitRow)row);
	}
}
