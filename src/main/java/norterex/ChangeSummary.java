/*
 * Reduces a change event to four flags in one pass over its items. Every item must be a
 * ChangeEntry, or the cast throws ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** What a file change event touched: files changed or removed, the HEAD file, the HEAD reflog. */
public final class ChangeSummary {
  private final boolean modifications;
  private final boolean deletions;
  private final boolean headChanged;
  private final boolean headLogChanged;

  public ChangeSummary(boolean modifications, boolean deletions, boolean headChanged, boolean headLogChanged) {
    this.modifications = modifications;
    this.deletions = deletions;
    this.headChanged = headChanged;
    this.headLogChanged = headLogChanged;
  }

  @NotNull
  public static ChangeSummary of(@NotNull ChangeEvent2 event) {
    boolean modifications = false;
    boolean deletions = false;
    boolean headChanged = false;
    boolean headLogChanged = false;
    for (Object item : event.getItems()) {
      final ChangeEntry entry = (ChangeEntry)item;
      // Each entry sets one of the first two flags: REMOVED counts as a deletion, and any other
      // kind counts as a modification.
      if (entry.getKind() == ChangeKind.REMOVED) {
        deletions = true;
      }
      else {
        modifications = true;
      }
      final String path = entry.getPath().getPathString();
      // For example, repo/.git/HEAD matches here, but repo/.git/logs/HEAD does not, because it
      // ends in logs/HEAD rather than .git/HEAD.
      if (path.equals("HEAD") || path.endsWith(".git/HEAD")) {
        headChanged = true;
      }
      else if (path.equals("logs/HEAD") || path.endsWith(".git/logs/HEAD")) {
        headLogChanged = true;
      }
    }
    return new ChangeSummary(modifications, deletions, headChanged, headLogChanged);
  }

  public boolean hasModifications() {
    return modifications;
  }

  public boolean hasDeletions() {
    return deletions;
  }

  public boolean isHeadChanged() {
    return headChanged;
  }

  public boolean isHeadLogChanged() {
    return headLogChanged;
  }
}
