package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

/** Walks and edits the file entries of the tree that a Subversion edit builds, one node (path) at a time. */
public final class NodeCursor {
  @NotNull
  private final EditSession session;
  @NotNull
  private final TreeMap<String, TreeEntry> entries;
  @NotNull
  private final Map<String, NodeProperties> properties = new TreeMap<>();
  @NotNull
  private String targetPath = "";
  @NotNull
  private TreeEntry current = TreeEntry.EMPTY_ENTRY;
  @Nullable
  private Iterator<TreeEntry> iterator;
  @Nullable
  private DeltaData tree;

  NodeCursor(@NotNull EditSession session, @NotNull TreeMap<String, TreeEntry> entries) {
    this.session = session;
    this.entries = entries;
  }

  /** Goes to the node at path: its entry, or the empty entry where there is none. */
  public void moveTo(@NotNull String path) {
    targetPath = path;
    current = entries.getOrDefault(path, TreeEntry.EMPTY_ENTRY);
  }

  @NotNull
  public TreeEntry getNode() {
    return current;
  }

  /** Adds a new entry at the current path. */
  public void insert() {
    final Entry entry = new Entry(targetPath, FileMode2.MISSING, null);
    entries.put(targetPath, entry);
    current = entry;
  }

  /** Puts the entry at the current path; the empty entry removes what is there. */
  public void set(@NotNull TreeEntry entry) {
    if (entry == TreeEntry.EMPTY_ENTRY) {
      entries.remove(targetPath);
    }
    else {
      entries.put(targetPath, entry);
    }
    current = entry;
  }

  /** Ends the edit of the current node. */
  public void finishNode() {
    if (current != TreeEntry.EMPTY_ENTRY) {
      final String path = current.getPath();
      if (path != null && !path.equals(targetPath)) {
        entries.remove(targetPath);
        entries.put(path, current);
        targetPath = path;
      }
      session.nodeFinished(targetPath);
    }
    current = TreeEntry.EMPTY_ENTRY;
  }

  /** Goes before the first entry; next() then walks the entries in path order. */
  public void rewind() {
    iterator = new ArrayList<>(entries.values()).iterator();
    current = TreeEntry.EMPTY_ENTRY;
  }

  /** Goes to the next entry, the empty entry after the last one. */
  public void next() {
    if (iterator == null) {
      rewind();
    }
    current = iterator.hasNext() ? iterator.next() : TreeEntry.EMPTY_ENTRY;
    if (current != TreeEntry.EMPTY_ENTRY) {
      targetPath = current.getPath();
    }
  }

  public void setProperty(@NotNull String name, @Nullable SVNPropertyValue value) {
    if (session.recordsProperties()) {
      propertiesOf(targetPath).setProperty(name, value);
    }
  }

  /** Writes the tree of the entries and returns it, null for an empty tree that the edit does not allow. */
  @Nullable
  public DeltaData fetch() {
    flush();
    return tree;
  }

  /** Writes the tree of the entries as they are now. */
  public void flush() {
    tree = session.writeTree(entries.values());
  }

  @NotNull
  public WorkingState getWorkingState() {
    final List<TreeEntry> snapshot = new ArrayList<>(entries.size());
    for (TreeEntry entry : entries.values()) {
      snapshot.add(entry.asImmutable());
    }
    final Map<String, Map<String, SVNPropertyValue>> values = new TreeMap<>();
    for (Map.Entry<String, NodeProperties> entry : properties.entrySet()) {
      values.put(entry.getKey(), Collections.unmodifiableMap(new TreeMap<>(entry.getValue().values)));
    }
    return new WorkingState(session.getRevision(), Collections.unmodifiableList(snapshot), Collections.unmodifiableMap(values), tree);
  }

  @NotNull
  NodeProperties propertiesOf(@NotNull String path) {
    return properties.computeIfAbsent(path, key -> new NodeProperties());
  }

  /** Removes the entry at path and every entry below it, except those to keep. */
  void removeTree(@NotNull String path, @NotNull Predicate<String> keep) {
    final String prefix = path.isEmpty() ? "" : path + "/";
    final Iterator<String> it = entries.keySet().iterator();
    while (it.hasNext()) {
      final String entryPath = it.next();
      if ((entryPath.equals(path) || entryPath.startsWith(prefix)) && !keep.test(entryPath)) {
        it.remove();
        properties.remove(entryPath);
      }
    }
    if (targetPath.equals(path)) {
      current = TreeEntry.EMPTY_ENTRY;
    }
  }

  /** The Subversion properties of one node. */
  public static final class NodeProperties {
    private final Map<String, SVNPropertyValue> values = new TreeMap<>();

    public void setProperty(@NotNull String name, @Nullable SVNPropertyValue value) {
      if (value == null) {
        values.remove(name);
      }
      else {
        values.put(name, value);
      }
    }
  }

  static final class Entry implements TreeEntry {
    private String path;
    @NotNull
    private FileMode2 mode;
    @Nullable
    private DeltaData objectId;
    private boolean conflicted;
    private final boolean immutable;

    Entry(@NotNull String path, @NotNull FileMode2 mode, @Nullable DeltaData objectId) {
      this(path, mode, objectId, false, false);
    }

    private Entry(@NotNull String path, @NotNull FileMode2 mode, @Nullable DeltaData objectId, boolean conflicted, boolean immutable) {
      this.path = path;
      this.mode = mode;
      this.objectId = objectId;
      this.conflicted = conflicted;
      this.immutable = immutable;
    }

    @Override
    public String getPath() {
      return path;
    }

    @Override
    public DeltaData getObjectId() {
      return objectId;
    }

    @Override
    public boolean isConflicted() {
      return conflicted;
    }

    @NotNull
    @Override
    public FileMode2 getMode() {
      return mode;
    }

    @Override
    public boolean isValid() {
      return false;
    }

    @NotNull
    @Override
    public Map<String, Object> getAttributes() {
      return EMPTY_ATTRIBUTES;
    }

    @Override
    public void setPath(String path) {
      checkMutable();
      this.path = path;
    }

    @Override
    public void setConflicted(boolean conflict) {
      checkMutable();
      this.conflicted = conflict;
    }

    @Override
    public void setMode(@NotNull FileMode2 mode) {
      checkMutable();
      this.mode = mode;
    }

    @Override
    public void setObjectId(DeltaData id) {
      checkMutable();
      this.objectId = id;
    }

    @NotNull
    @Override
    public TreeEntry asImmutable() {
      return immutable ? this : new Entry(path, mode, objectId, conflicted, true);
    }

    private void checkMutable() {
      if (immutable) {
        throw new UnsupportedOperationException("The entry " + path + " cannot be changed");
      }
    }

    @Override
    public String toString() {
      return path + " (" + mode + ")";
    }
  }
}
