/*
 * Text column whose cell shows the commit's author email, read from the row's commit info through
 * TextColumnBase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DescriptionColumn extends TextColumnBase {
	final CommitsPanel owner;

	DescriptionColumn(CommitsPanel commitsPanel, String name) {
		super(name);
		this.owner = commitsPanel;
	}

	@Override
	protected String extractText(@NotNull CommitInfo2 info) {
		return info.getAuthorEmail();
	}
}
