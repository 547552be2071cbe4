package norterex;

import org.jetbrains.annotations.NotNull;

/** A table column that shows a number per row and sorts by that number. */
public abstract class NumberColumn extends ColumnBase {

	protected NumberColumn(@NotNull String name) {
		super(name);
	}

	protected abstract long getLongValue(Object item);

	public int compare(@NotNull Object item1, @NotNull Object item2) {
		return Long.compare(getLongValue(item1), getLongValue(item2));
	}
}
