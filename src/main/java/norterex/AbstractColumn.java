/*
 * A table column that renders and sorts values by their cell text, which defaults to toString.
 */
package norterex;

import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.Column;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractColumn<T> implements Column {
	private final String header;

	protected AbstractColumn(@NotNull String header) {
		this.header = header;
	}

	@NotNull
	public String getHeader() {
		return header;
	}

	@Nullable
	public String getCellText(@NotNull T value) {
		return value.toString();
	}

	/**
	 * A null cell text leaves the cell empty instead of appending anything.
	 */
	protected void fillCell(@NotNull T value, @NotNull StyledTextBuilder builder) {
		final String text = getCellText(value);
		if (text != null) {
			builder.append(text);
		}
	}

	/**
	 * Compares the two cell texts through Objects.compareStrings, then applyOrder applies the
	 * ascending flag. Overriding getCellText therefore changes sorting as well.
	 */
	public int compare(@NotNull T o1, @NotNull T o2, boolean ascending) {
		return Objects.applyOrder(Objects.compareStrings(getCellText(o1), getCellText(o2)), ascending);
	}

	/**
	 * Null means the column uses no custom renderer.
	 */
	@Nullable
	public CellPresentation createRenderer(@NotNull T value) {
		return null;
	}
}
