/*
 * Callback that forwards text into a styled text builder: plain text is appended as is, and text
 * paired with a value goes through appendWithValue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.StyledTextBuilder;

class NullSafeWriter implements Callback2 {
	final StyledTextBuilder writer;
	final SearchHandler owner;

	NullSafeWriter(SearchHandler owner, StyledTextBuilder writer) {
		this.owner = owner;
		this.writer = writer;
	}

	@Override
	public void accept(@NotNull String text) {
		writer.append(text);
	}

	@Override
	public void accept(@NotNull String text, @NotNull String value) {
		writer.appendWithValue(text, value);
	}
}
