/*
 * A text column that shows each item's date formatted against the system clock and sorts
 * chronologically, with undated items first.
 */
package norterex;

import java.time.Clock;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDateColumn extends TextColumn<Object> {
	private final DateFormatter formatter;

	protected AbstractDateColumn(@NotNull String name, @NotNull DateFormatter formatter) {
		super(name);
		this.formatter = formatter;
	}

	@Nullable
	protected abstract Date getDateValue(Object item);

	@Override
	@Nullable
	public String getText(@NotNull Object item) {
		final Date date = getDateValue(item);
		// A new TimeReference on the system default zone is built for each call, so each
		// formatting sees the current time; an item with no date gets null text.
		return date != null ? formatter.format(date, new TimeReference(Clock.systemDefaultZone())) : null;
	}

	@Override
	public int compare(@NotNull Object item1, @NotNull Object item2) {
		final Date date1 = getDateValue(item1);
		final Date date2 = getDateValue(item2);
		if (date1 == null || date2 == null) {
			// For example, (null, date) gives -1, (date, null) gives 1, and (null, null) gives 0.
			return date1 == null ? (date2 == null ? 0 : -1) : 1;
		}
		return date1.compareTo(date2);
	}
}
