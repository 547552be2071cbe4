/*
 * An immutable piece of text with its start and end positions.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class Token {
	@NotNull
	final String text;
	final int start;
	final int end;

	Token(@NotNull String text, int start, int end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}
}
