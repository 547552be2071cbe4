/*
 * Recognizes one kind of progress line by its prefix and turns the counts in it into a progress
 * report. Without a target it still matches lines but reports nothing.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressMessage {
	private static final Pattern COUNT = Pattern.compile("\\((\\d+)/(\\d+)\\)");
	private static final Pattern PERCENT = Pattern.compile("(\\d+)%");

	private final FailureHandler target;
	private final String prefix;

	@NotNull
	public static ProgressMessage of(@NotNull FailureHandler target, @NotNull String prefix) {
		return new ProgressMessage(target, prefix);
	}

	@NotNull
	public static ProgressMessage of(@NotNull String prefix) {
		return new ProgressMessage(null, prefix);
	}

	private ProgressMessage(@Nullable FailureHandler target, @NotNull String prefix) {
		this.target = target;
		this.prefix = prefix;
	}

	@NotNull
	public String getPrefix() {
		return prefix;
	}

	public boolean matches(@NotNull String line) {
		return line.startsWith(prefix);
	}

	public void apply(@NotNull String line) {
		if (target == null) {
			return;
		}
		final String rest = line.substring(prefix.length());
		// Counts take precedence over a percentage, and only the text after the prefix is
		// searched: with prefix "Receiving objects:", the line "Receiving objects: 45% (9/20)"
		// reports 9 of 20, while a line with only "45%" reports 45 of 100.
		final Matcher count = COUNT.matcher(rest);
		if (count.find()) {
			target.setProgress(Long.parseLong(count.group(1)), Long.parseLong(count.group(2)));
			return;
		}
		final Matcher percent = PERCENT.matcher(rest);
		if (percent.find()) {
			target.setProgress(Long.parseLong(percent.group(1)), 100);
		}
	}
}
