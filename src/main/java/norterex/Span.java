/*
 * Immutable holder of two int positions and a text, which only code in this package can create.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Span {
	private final int start;
	private final int end;
	@NotNull
	private final String text;

	Span(int start, int end, @NotNull String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@NotNull
	public String getText() {
		return text;
	}
}
