/*
 * Mutable row object: the path and kind are fixed at construction, while the compared ids, change
 * type, rename information and source markers are set afterwards by whoever fills the view.
 * getEffectiveRef and getCommitNode both return that same path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file changed by a commit, as a row of the files view: its path, kind, change and the commits it is compared with. */
public final class RefTarget {
  @NotNull
  private final FilePath path;
  @NotNull
  private final TreeEntryKind kind;
  /**
   * Markers in the order addTarget received them; the first one supplies getRemoteRef2.
   */
  private final List<RefMarker> sourceRefs = new ArrayList<>();
  @Nullable
  private ObjectId2 remoteRef;
  @Nullable
  private ObjectId2 localRef;
  @Nullable
  private ModificationType refMode;
  @Nullable
  private Rename dirtyInfo;

  public RefTarget(@NotNull FilePath path, @NotNull TreeEntryKind kind) {
    this.path = path;
    this.kind = kind;
  }

  @NotNull
  public FilePath getEffectiveRef() {
    return path;
  }

  @NotNull
  public FilePath getCommitNode() {
    return path;
  }

  @NotNull
  public TreeEntryKind getKind() {
    return kind;
  }

  @Nullable
  public ObjectId2 getRemoteRef() {
    return remoteRef;
  }

  public void setRemoteRef(@Nullable ObjectId2 remoteRef) {
    this.remoteRef = remoteRef;
  }

  @Nullable
  public ObjectId2 getLocalRef() {
    return localRef;
  }

  public void setLocalRef(@Nullable ObjectId2 localRef) {
    this.localRef = localRef;
  }

  @Nullable
  public ModificationType getRefMode() {
    return refMode;
  }

  public void setRefMode(@Nullable ModificationType refMode) {
    this.refMode = refMode;
  }

  @Nullable
  public Rename getDirtyInfo() {
    return dirtyInfo;
  }

  public void setDirtyInfo(@Nullable Rename dirtyInfo) {
    this.dirtyInfo = dirtyInfo;
  }

  public void addTarget(@NotNull RefMarker marker) {
    sourceRefs.add(marker);
  }

  @NotNull
  public List<RefMarker> getSourceRefs() {
    // Read-only view over the live list, so later addTarget calls show through it.
    return Collections.unmodifiableList(sourceRefs);
  }

  @Nullable
  public ObjectId2 getRemoteRef2() {
    // Null while no marker has been added; otherwise the ref of the first marker, independent of
    // remoteRef.
    return sourceRefs.isEmpty() ? null : sourceRefs.get(0).getRef();
  }

  @Override
  public String toString() {
    // The path followed by the change in brackets; the change prints as null until setRefMode is
    // called.
    return path + " (" + refMode + ")";
  }
}
