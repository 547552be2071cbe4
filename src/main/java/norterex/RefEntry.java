/*
 * Pairs a commit ref with whether it is checked out. filter turns a list of entries into distinct
 * ref names for a menu. isActive, isStashed and isPinned report local branch, remote and tag, and
 * filter tests them in that order. Any other kind falls under includeOthers.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref shown at a commit row, as the ref menus and drag and drop of the log offer it. */
public final class RefEntry {
  private final CommitRef ref;
  private final boolean checkedOut;

  public RefEntry(@NotNull CommitRef ref, boolean checkedOut) {
    this.ref = ref;
    this.checkedOut = checkedOut;
  }

  @NotNull
  public static List filter(@NotNull List entries, boolean includeLocalBranches, boolean includeRemoteBranches,
                            boolean includeCheckedOut, boolean includeTags, boolean includeOthers,
                            @Nullable RefName2 exclude) {
    final List<RefName2> result = new ArrayList<>();
    for (Object item : entries) {
      final RefEntry entry = (RefEntry)item;
      final RefName2 name = entry.ref.getRef();
      // Skips entries with no name or the excluded name. The contains check keeps the first
      // occurrence of each name, in input order.
      if (name == null || name.equals(exclude) || result.contains(name)) {
        continue;
      }
      final boolean included;
      if (entry.isActive()) {
        // A checked-out local branch needs includeCheckedOut as well. For example, with
        // includeLocalBranches true and includeCheckedOut false, every local branch is kept except
        // the checked-out one.
        included = includeLocalBranches && (includeCheckedOut || !entry.checkedOut);
      }
      else if (entry.isStashed()) {
        included = includeRemoteBranches;
      }
      else if (entry.isPinned()) {
        included = includeTags;
      }
      else {
        included = includeOthers;
      }
      if (included) {
        result.add(name);
      }
    }
    // The returned list holds RefName2 values, not RefEntry objects.
    return result;
  }

  @NotNull
  public CommitRef getRef() {
    return ref;
  }

  @Nullable
  public RefName getRefName() {
    return ref.toRefName();
  }

  public boolean isActive() {
    return ref.isLocalBranch();
  }

  public boolean isStashed() {
    return ref.isRemote();
  }

  public boolean isPinned() {
    return ref.isTag();
  }

  @Override
  public String toString() {
    return ref.getFullName();
  }
}
