/*
 * Renders a commit table column whose text is the abbreviated form of each commit's id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IdColumn extends TextColumnBase {
	final CommitsPanel owner;

	IdColumn(CommitsPanel owner, String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	protected String extractText(@NotNull CommitInfo2 item) {
		return ObjectIds.abbreviate(item.getCommitId());
	}
}
