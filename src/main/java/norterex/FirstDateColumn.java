/*
 * Date column showing the commit's author date; DateColumnBase returns null before this is reached
 * when a row has no change set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

class FirstDateColumn extends DateColumnBase {
	final CommitsPanel owner;

	FirstDateColumn(CommitsPanel owner, String name, DateFormatter formatter) {
		super(name, formatter);
		this.owner = owner;
	}

	@Override
	protected Date extractDate(@NotNull CommitInfo2 info) {
		return info.getAuthorDate();
	}
}
