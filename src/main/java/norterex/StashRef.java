/*
 * Identifies a stash by its commit and carries the stash name for the URL and a short quoted label
 * for display. Two instances are equal when their commits are equal, whatever their names.
 * hashCode uses the commit too, so the two stay consistent.
 */
package norterex;

public final class StashRef implements GroupKey {

	private final ObjectId2 commit;
	private final String stashName;
	private final String label;

	StashRef(final ObjectId2 commit, final String stashName) {
		if (commit == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (stashName == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.commit = commit;
		this.stashName = stashName;
		// The label is computed once. For example, "On main: tidy" keeps "tidy", which is passed
		// to TextUtils.shorten with limit 20 and then wrapped in double quotes.
		this.label = shortenMessage(stashName);
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return "stash://" + commit.getValue() + ":" + stashName;
	}

	@Override
	public String toString() {
		return getUrl();
	}

	@Override
	public int hashCode() {
		return commit.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		final StashRef other = (StashRef) o;
		return Objects.equals(commit, other.commit);
	}

	private String shortenMessage(final String message) {
		if (message == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Only the text after the first ": " is kept. Without that separator the whole message is
		// shortened instead.
		final int indexOf = message.indexOf(": ");
		if (indexOf < 0) {
			return '\"' + TextUtils.shorten(message, 20) + '\"';
		}
		return '\"' + TextUtils.shorten(message.substring(indexOf + 2), 20) + '\"';
	}
}
