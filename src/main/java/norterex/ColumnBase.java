/*
 * The base for named columns whose cell text defaults to toString(). formatValue() delegates to
 * getText(), which gives null for a null value, so a subclass can override either step.
 */
package norterex;

import com.miratra.richtext.gui.Column;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ColumnBase implements Column {
	private final String name;

	protected ColumnBase(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public String formatValue(Object value) {
		return getText(value);
	}

	@Nullable
	public String getText(Object value) {
		return value != null ? value.toString() : null;
	}
}
