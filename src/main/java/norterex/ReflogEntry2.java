/*
 * Immutable value pairing a commit with its reflog message; equality and hash use both fields, so
 * two entries match only when both message and commit match.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReflogEntry2 {
	private final String message;
	private final CommitInfo2 commit;

	public ReflogEntry2(@NotNull CommitInfo2 commit, @NotNull String message) {
		this.commit = commit;
		this.message = message;
	}

	/**
	 * Renders as the message followed by the commit in parentheses.
	 */
	@Override
	public String toString() {
		return message + "(" + commit + ")";
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || other.getClass() != getClass()) {
			return false;
		}

		ReflogEntry2 that = (ReflogEntry2)other;

		return (
			this.message.equals(that.message) &&
			this.commit.equals(that.commit)
		);
	}

	@Override
	public int hashCode() {
		return message.hashCode() ^ commit.hashCode();
	}

	@NotNull
	public CommitInfo2 getCommit() {
		return commit;
	}

	@NotNull
	public String getMessage() {
		return message;
	}
}
