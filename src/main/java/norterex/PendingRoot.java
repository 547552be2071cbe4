/*
 * Pairs a commit with an extra flag; both are fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PendingRoot {

	private final Commit commitId;
	private final boolean extra;

	public PendingRoot(@NotNull Commit commitId, boolean extra) {
		this.commitId = commitId;
		this.extra = extra;
	}

	@NotNull
	public Commit getCommitId() {
		return commitId;
	}

	public boolean isExtra() {
		return extra;
	}
}
