/*
 * Text column whose cell shows the commit author's name, taken from the row's commit info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameColumn extends TextColumnBase {
	final CommitsPanel owner;

	NameColumn(CommitsPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected String extractText(@NotNull CommitInfo2 info) {
		return info.getAuthorName();
	}
}
