/*
 * Text column whose cell shows the committer's email, taken from the row's commit info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HostColumn extends TextColumnBase {
	final CommitsPanel owner;

	HostColumn(CommitsPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected String extractText(@NotNull CommitInfo2 info) {
		return info.getCommitterEmail();
	}
}
