/*
 * Holds commit info, parent commits, a path list and a tree filter, all fixed at construction,
 * plus a mutable insertion-ordered map of entries keyed by path. The path list feeds toChangeSet
 * and getLocation, while the entry map feeds getEntries and includes, so the two are independent.
 * The commit accessors read through info and throw NullPointerException on a set built without
 * one, as the no-argument constructor builds.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A set of changed paths: those of a commit (with its info and parents) or those a refresh has to scan.
 */
public final class ChangeSet {
  private final CommitInfo2 info;
  private final List<RevCommit> parents;
  private final Collection<FilePath> paths;
  private final TreeFilter filter;
  private final Map<FilePath, ChangeEntry> entries = new LinkedHashMap<FilePath, ChangeEntry>();

  public ChangeSet() {
    this(null, Collections.<RevCommit>emptyList(), Collections.<FilePath>emptyList(), null);
  }

  public ChangeSet(@Nullable CommitInfo2 info, @NotNull List<RevCommit> parents, @NotNull Collection<FilePath> paths, @Nullable TreeFilter filter) {
    this.info = info;
    this.parents = parents;
    this.paths = paths;
    this.filter = filter;
  }

  /**
   * Keeps the same info and parents but only the paths within root; a non-null filter argument
   * replaces this set's filter.
   */
  @NotNull
  public ChangeSet toChangeSet(@NotNull FilePath root, @Nullable TreeFilter filter, @Nullable RefResolver resolver) {
    final List<FilePath> below = new ArrayList<FilePath>();
    for (FilePath path : paths) {
      // For example, root a with paths a/x and b/y keeps only a/x.
      if (path.isWithin(root)) {
        below.add(path);
      }
    }
    return new ChangeSet(info, parents, below, filter != null ? filter : this.filter);
  }

  public CommitInfo2 getInfo() {
    return info;
  }

  @NotNull
  public List<RevCommit> getParents() {
    return parents;
  }

  @NotNull
  public Collection<FilePath> getPaths() {
    return paths;
  }

  @Nullable
  public TreeFilter getFilter() {
    return filter;
  }

  public ObjectId2 getId() {
    return info.getCommitId();
  }

  public ObjectId2 getCommitId() {
    return info.getCommitId();
  }

  public String getMessage() {
    return info.getCommitMessage();
  }

  public String getAuthorName() {
    return info.getAuthorName();
  }

  public String getAuthorEmail() {
    return info.getAuthorEmail();
  }

  public String getCommitterName() {
    return info.getCommitterName();
  }

  public String getCommitterEmail() {
    return info.getCommitterEmail();
  }

  /** The deepest directory that holds all changed paths. */
  @NotNull
  public String getLocation() {
    FilePath common = null;
    for (FilePath path : paths) {
      // A path without a parent stands for itself; otherwise its parent directory is what gets
      // combined.
      final FilePath dir = path.getParent() != null ? path.getParent() : path;
      // Folds each directory into the running result through FilePaths.commonAncestor, starting
      // from the first directory.
      common = common == null ? dir : FilePaths.commonAncestor(common, dir);
    }
    // With no paths the result is an empty string.
    return common != null ? common.getPath() : "";
  }

  @NotNull
  public Collection<ChangeEntry> getEntries() {
    return Collections.unmodifiableCollection(entries.values());
  }

  /**
   * addEntry replaces any entry already held for the path, whereas put keeps the first one and
   * ignores later kinds.
   */
  public void addEntry(@NotNull ChangeEntry entry) {
    entries.put(entry.getPath(), entry);
  }

  public void put(@NotNull FilePath path, @NotNull ChangeKind kind) {
    if (!entries.containsKey(path)) {
      entries.put(path, new ChangeEntry(path, kind));
    }
  }

  /** Whether the path is to be scanned: it is in the set, or below one that is and {@code recursive} holds. */
  public boolean includes(@NotNull FilePath path, boolean recursive) {
    if (entries.containsKey(path)) {
      return true;
    }
    if (!recursive) {
      return false;
    }
    // Linear scan: only an entry whose isParentOf accepts the path makes a non-exact match count.
    for (FilePath entry : entries.keySet()) {
      if (entry.isParentOf(path)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    // A commit set prints its id and paths; any other set prints its entry keys.
    return info != null ? "ChangeSet[" + info.getCommitId() + " " + paths + "]" : "ChangeSet" + entries.keySet();
  }
}
