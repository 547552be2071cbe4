/*
 * Base for table columns that sort rows by the text each row shows: the two texts are compared
 * with nulls allowed, and the reverse flag is applied after.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class CopyColumnBase extends ColumnBase {

	protected CopyColumnBase(@NotNull String name) {
		super(name);
	}

	public int compare(Object first, Object second, boolean reverse) {
		return Objects.applyDirection(Objects.compareNullable(getText(first), getText(second)), reverse);
	}
}
