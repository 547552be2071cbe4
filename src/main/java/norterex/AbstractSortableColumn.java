/*
 * Lets a column supply its cell text through a single getText method; the cell text passes that
 * result on unchanged, null included.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSortableColumn<T> extends AbstractColumn<T> {
	protected AbstractSortableColumn(@NotNull String header) {
		super(header);
	}

	@Nullable
	public abstract String getText(@NotNull T value);

	@Override
	@Nullable
	public String getCellText(@NotNull T value) {
		return getText(value);
	}
}
