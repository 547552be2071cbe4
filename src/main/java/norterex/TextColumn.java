/*
 * Base for a table column that orders its rows by the text getText gives for each value;
 * createCell defaults to ColorRef.NONE. The name constructor compares ignoring case, and the
 * boolean constructor leaves the name empty.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;
import com.miratra.richtext.gui.Column;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A table column that shows a text per row, in the colour of createCell(...), sorted by that text. */
public abstract class TextColumn<T> implements Column {
	private final String name;
	private final boolean ignoreCase;

	protected TextColumn(@NotNull String name) {
		this.name = name;
		this.ignoreCase = true;
	}

	protected TextColumn(boolean ignoreCase) {
		this.name = "";
		this.ignoreCase = ignoreCase;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public abstract String getText(@NotNull T value);

	@NotNull
	protected ColorRef createCell(@NotNull T value) {
		return ColorRef.NONE;
	}

	public int compare(@NotNull T value1, @NotNull T value2) {
		final String text1 = getText(value1);
		final String text2 = getText(value2);
		// A null text sorts before any other text, and two nulls are equal. For example, "a"
		// against "B" is negative when case is ignored and positive otherwise.
		if (text1 == null || text2 == null) {
			return text1 == null ? (text2 == null ? 0 : -1) : 1;
		}
		return ignoreCase ? text1.compareToIgnoreCase(text2) : text1.compareTo(text2);
	}
}
