package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Collects the entries of a log run down to a date, and at least a number of them. */
public final class DateLimitedCollector<T extends CommitEntry2> implements EntryCollector<T> {
  private final int limit;
  private final Date date;
  private final List<T> entries = new ArrayList<>();

  public DateLimitedCollector(int limit, @NotNull Date date) {
    this.limit = limit;
    this.date = date;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean test(@NotNull CommitEntry2 entry) {
    entries.add((T)entry);
    final Date entryDate = entry.getDate();
    return entries.size() < limit || entryDate == null || !entryDate.before(date);
  }

  @Override
  @NotNull
  public List<T> getEntries() {
    return entries;
  }
}
