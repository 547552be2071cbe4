/*
 * Base for columns that are always sortable and supply their own compare with a reverse flag;
 * cells default to ColorRef.NONE.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;
import org.jetbrains.annotations.NotNull;

public abstract class SortableColumn extends ColumnBase {
	protected SortableColumn(@NotNull String name) {
		super(name);
	}

	public abstract int compare(Object value1, Object value2, boolean reverse);

	public boolean isSortable() {
		return true;
	}

	@NotNull
	protected ColorRef createCell(Object value) {
		return ColorRef.NONE;
	}
}
