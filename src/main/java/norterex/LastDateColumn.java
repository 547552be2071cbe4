/*
 * Date column showing the committer date, which can differ from the author date shown by
 * FirstDateColumn.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

class LastDateColumn extends DateColumnBase {
	final CommitsPanel owner;

	LastDateColumn(CommitsPanel owner, String name, DateFormatter formatter) {
		super(name, formatter);
		this.owner = owner;
	}

	@Override
	protected Date extractDate(@NotNull CommitInfo2 info) {
		return info.getCommitterDate();
	}
}
