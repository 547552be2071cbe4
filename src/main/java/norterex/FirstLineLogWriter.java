/*
 * Writes command output into styled text, keeping the first line in the text's starting style and
 * switching italic off from the first newline on. Plain output, error output and link text share
 * one flag, so only the first line break across all calls changes the style.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.StyledTextImpl;

class FirstLineLogWriter implements OutputSink {
	/**
	 * True until a newline has been written; after that, text is appended without any style
	 * change.
	 */
	private boolean firstLine;

	final StyledTextImpl text;

	final OutputView owner;

	FirstLineLogWriter(OutputView owner, StyledTextImpl text) {
		this.owner = owner;
		this.text = text;
		firstLine = true;
	}

	public void append(@NotNull String message) {
		if (message == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (firstLine) {
			// Example: "Done\nnext" appends "Done", turns italic off, then appends "\nnext".
			int pos = message.indexOf("\n");
			if (pos >= 0) {
				text.append(message.substring(0, pos));
				text.setItalic(false);
				// The rest keeps its leading newline, so the line break itself is written after
				// italic is off.
				message = message.substring(pos);
				firstLine = false;
			}
		}
		text.append(message);
	}

	public void appendLink(@NotNull String message, @NotNull String url) {
		if (message == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (url == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// The whole link is appended before the newline check, so a link containing a line break
		// stays in the earlier style as a whole.
		text.appendWithValue(message, url);
		if (firstLine) {
			int pos = message.indexOf("\n");
			if (pos >= 0) {
				text.setItalic(false);
				firstLine = false;
			}
		}
	}

	@Override
	public OutputHandler getStatus() {
		return OutputHandler.QUIET;
	}

	@Override
	public void appendOutput(@NotNull String data) {
		// Output and error text take the same path through append, so both count toward ending the
		// first line.
		append(data);
	}

	@Override
	public void appendError(@NotNull String errorOutput) {
		append(errorOutput);
	}
}
