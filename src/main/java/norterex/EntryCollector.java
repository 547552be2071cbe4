package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A log visitor that keeps the entries it accepts. */
public interface EntryCollector<T extends CommitEntry2> extends EntryVisitor {
  @NotNull
  List<T> getEntries();
}
