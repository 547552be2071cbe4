/*
 * Base for columns that show one date from a commit row: getDateValue casts the row, getDate finds
 * its change set, and extractDate picks which date to show. A row without a change set gives null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

abstract class DateColumnBase extends AbstractDateColumn {
	protected abstract Date extractDate(@NotNull CommitInfo2 info);

	protected DateColumnBase(@NotNull String name, @NotNull DateFormatter formatter) {
		super(name, formatter);
	}

	protected final Date getDate(@NotNull CommitRow row) {
		ChangeSet changeSet = row.getChangeSet();
		if (changeSet == null) {
			return null;
		}
		return extractDate(changeSet.getInfo());
	}

	@Override
	protected Date getDateValue(Object row) {
		return getDate((CommitRow)row);
	}
}
