package norterex;

/** Scans a working tree for one refresh of a {@link RefreshRoot}. */
public interface ChangeTracker {
  ChangeSet scan(ChangeSet tree, DirectoryChangeItem item, EntryBuffer out, EntryFilter filter, ProgressReporter progress,
                 ChangeChecker changeChecker, RefreshOptions options, RepositoryHandle repository, boolean forceFull,
                 boolean useOriginalScanner) throws RefreshException;

  DirectoryScanResult process(DirectoryScanBuffer buffer);

  boolean canScan(DirectoryChangeItem item);

  void dispose();
}
