/*
 * Holds what IndexTree gathers for one path: index entries sorted by stage, the HEAD mode and id,
 * child names split into files and directories, and links to case-colliding nodes. IndexTree fills
 * it through the package-private mutators while building. It reads the data back when classifying
 * and comparing. A node with neither entries nor HEAD data counts as a directory.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A path of an {@link IndexTree}: a file with its index entries and HEAD blob, or a directory with its children. */
final class IndexTreeNode {
  private final FilePath path;
  /**
   * Ascending stage order means the fallback in getIndexEntry picks the lowest stage present.
   */
  private final Map<Integer, DirCacheEntry> stages = new TreeMap<Integer, DirCacheEntry>();
  private FileMode headMode;
  private ObjectId headId;
  /**
   * Children are stored as single-name paths, not full ones.
   */
  private final List<FilePath> fileChildren = new ArrayList<FilePath>();
  private final List<FilePath> dirChildren = new ArrayList<FilePath>();
  private final List<IndexTreeNode> conflictStages = new ArrayList<IndexTreeNode>();

  IndexTreeNode(@NotNull FilePath path) {
    this.path = path;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  /** The index entries by merge stage. */
  @NotNull
  public GitPath getGitPath() {
    // Copies only the object ids, keyed by stage. A node without entries yields the shared EMPTY
    // value.
    final Map<Integer, ObjectId> ids = new HashMap<Integer, ObjectId>();
    for (Map.Entry<Integer, DirCacheEntry> stage : stages.entrySet()) {
      ids.put(stage.getKey(), stage.getValue().getObjectId());
    }
    return ids.isEmpty() ? GitPath.EMPTY : new GitPath(ids);
  }

  @NotNull
  public List<FilePath> getFileChildren() {
    return Collections.unmodifiableList(fileChildren);
  }

  @NotNull
  public List<FilePath> getDirChildren() {
    return Collections.unmodifiableList(dirChildren);
  }

  /** The other files of the directory whose names differ from this one only in case. */
  @NotNull
  public List<IndexTreeNode> getConflictStages() {
    return Collections.unmodifiableList(conflictStages);
  }

  @Nullable
  public FileMode getIndexMode() {
    final DirCacheEntry entry = getIndexEntry();
    return entry != null ? entry.getFileMode() : null;
  }

  @Nullable
  public ObjectId getIndexId() {
    final DirCacheEntry entry = getIndexEntry();
    return entry != null ? entry.getObjectId() : null;
  }

  @Nullable
  public FileMode getHeadMode() {
    return headMode;
  }

  @Nullable
  public ObjectId getHeadId() {
    return headId;
  }

  /** Whether the path is a submodule, whose status is not that of a file. */
  public boolean isSkipped() {
    // The index mode decides when an entry exists. The HEAD mode counts only when none does, for
    // example a submodule removed from the index but still in HEAD.
    return getIndexMode() == FileMode.GITLINK || (getIndexMode() == null && headMode == FileMode.GITLINK);
  }

  public boolean isAssumeUnchanged() {
    final DirCacheEntry entry = stages.get(DirCacheEntry.STAGE_0);
    // Only a stage 0 entry is checked, so a conflicted path reports false.
    return entry != null && entry.isAssumeValid();
  }

  /** The entry the working tree file is compared with: stage 0, else "ours", else another stage. */
  @Nullable
  DirCacheEntry getIndexEntry() {
    if (stages.isEmpty()) {
      return null;
    }
    final DirCacheEntry ours = stages.get(DirCacheEntry.STAGE_2);
    // For example, stages 1 and 3 give the stage 1 entry, while stages 1, 2 and 3 give stage 2.
    return stages.containsKey(DirCacheEntry.STAGE_0) ? stages.get(DirCacheEntry.STAGE_0) : ours != null ? ours : stages.values().iterator().next();
  }

  @NotNull
  Map<Integer, DirCacheEntry> getStages() {
    // Returns the live map itself, which IndexTree reads directly.
    return stages;
  }

  boolean isDirectory() {
    // A HEAD-only file still counts as a file because its head mode is set.
    return stages.isEmpty() && headMode == null;
  }

  void addStage(@NotNull DirCacheEntry entry) {
    // A second entry of the same stage replaces the first.
    stages.put(entry.getStage(), entry);
  }

  void setHead(@NotNull FileMode mode, @NotNull ObjectId id) {
    this.headMode = mode;
    this.headId = id;
  }

  void addChild(@NotNull String name, boolean directory) {
    final List<FilePath> children = directory ? dirChildren : fileChildren;
    final FilePath child = FilePath.of(name);
    // Repeated names are skipped; contains is a linear scan of the list.
    if (!children.contains(child)) {
      children.add(child);
    }
  }

  void addConflictStage(@NotNull IndexTreeNode node) {
    // Called once per other node of a collision group by linkCaseCollisions.
    conflictStages.add(node);
  }

  @Override
  public String toString() {
    return path + " " + getGitPath() + (headId != null ? " HEAD " + headId.name() : "");
  }
}
