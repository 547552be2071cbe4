/*
 * parseIdentity reads the author from that first line, and stripIdentity removes it. addIdentity
 * strips any existing line before writing the new one, so applying it twice still leaves a single
 * author line.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Keeps the author of a pending commit in a first line "Author: name <email>" before the message. */
public final class CommitIdentityCodec {
	private static final String PREFIX = "Author: ";

	private CommitIdentityCodec() {
	}

	/** Whether stripping also drops the blank lines that follow the identity line. */
	public static boolean defaultOptions() {
		return true;
	}

	@NotNull
	public static CommitIdentity parseIdentity(@NotNull String text) {
		// firstLine trims, so leading spaces before "Author: " still count.
		final String line = firstLine(text);
		if (!line.startsWith(PREFIX)) {
			return CommitIdentity.fromUser(null);
		}
		final String value = line.substring(PREFIX.length()).trim();
		final int open = value.lastIndexOf('<');
		final int close = value.lastIndexOf('>');
		if (open < 0 || close < open) {
			// An empty value gives a user with neither name nor email, not a null user.
			return CommitIdentity.fromUser(new CommitUser(value.isEmpty() ? null : value, null));
		}
		final String name = value.substring(0, open).trim();
		final String email = value.substring(open + 1, close).trim();
		return CommitIdentity.fromUser(new CommitUser(name.isEmpty() ? null : name, email.isEmpty() ? null : email));
	}

	@NotNull
	public static String stripIdentity(@NotNull String text, boolean dropBlankLines) {
		if (!firstLine(text).startsWith(PREFIX)) {
			return text;
		}
		final int end = text.indexOf('\n');
		String rest = end < 0 ? "" : text.substring(end + 1);
		// Only empty "\n" or "\r\n" lines are dropped. A line holding spaces stops the loop.
		while (dropBlankLines && (rest.startsWith("\n") || rest.startsWith("\r\n"))) {
			rest = rest.substring(rest.indexOf('\n') + 1);
		}
		return rest;
	}

	@NotNull
	public static String addIdentity(@NotNull CommitIdentity identity, @NotNull String message) {
		final String stripped = stripIdentity(message, true);
		final CommitUser user = identity.getUser();
		// Writes the user's string form followed by a blank line. A null user leaves just the
		// stripped message.
		return user != null ? PREFIX + user + "\n\n" + stripped : stripped;
	}

	@NotNull
	private static String firstLine(@NotNull String text) {
		final int end = text.indexOf('\n');
		return (end < 0 ? text : text.substring(0, end)).trim();
	}
}
