/*
 * Text column whose cell shows the committer's name, taken from the row's commit info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SlugColumn extends TextColumnBase {
	final CommitsPanel owner;

	SlugColumn(CommitsPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected String extractText(@NotNull CommitInfo2 info) {
		return info.getCommitterName();
	}
}
