package norterex;

import org.jetbrains.annotations.NotNull;

/** Gets the commits a log run reads, one by one; returns false to stop the run. */
public interface EntryVisitor {
  boolean test(@NotNull CommitEntry2 entry) throws CancelledException2;
}
