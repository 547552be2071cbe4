package norterex;

/** Tells whether a refreshed entry differs from the one the model holds. */
public interface ChangeChecker {
  boolean isSameFile(FileRecord newStatus, FileRecord oldStatus);

  boolean isSameDirectory(DirectoryChangeItem newItem, DirectoryChangeItem oldItem);
}
