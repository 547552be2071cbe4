package norterex;

import org.jetbrains.annotations.NotNull;

/** Hears of each commit a log run fetches, and whether the run reached it from its start refs. */
public interface EntryListener {
  void visit(@NotNull CommitEntry2 entry, boolean reached) throws CancelledException2;
}
