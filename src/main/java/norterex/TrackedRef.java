/*
 * Pairs a commit with the ref that points at it and the ref it resolves to. The target falls back
 * to the ref itself, so getPeeledRef is never null. collectRefs pulls the ref names out of a
 * collection of such pairs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrackedRef implements CommitRefs {
  @NotNull
  private final ObjectId2 commit;
  @NotNull
  private final RefName2 ref;
  @NotNull
  private final RefName2 target;

  /**
   * Each element must be a CommitRefs; the result keeps the input order and may hold duplicates.
   */
  public static List collectRefs(Collection refs) {
    List r = new ArrayList();

    for (Object ref : refs) {
      CommitRefs commitRefs = (CommitRefs)ref;
      r.add(commitRefs.getRef());
    }

    return r;
  }

  public TrackedRef(@NotNull ObjectId2 commit, @NotNull RefName2 ref, @Nullable RefName2 target) {
    this.commit = commit;
    this.ref = ref;
    this.target = target != null ? target : ref;
  }

  @NotNull
  public ObjectId2 getCommitId() {
    return this.commit;
  }

  @NotNull
  public RefName2 getRef() {
    return this.ref;
  }

  @NotNull
  public RefName2 getPeeledRef() {
    return this.target;
  }

  public String toString() {
    // Prints as the commit followed by the ref in parentheses.
    return this.commit + "(" + this.ref + ")";
  }

  public boolean equals(Object o) {
    if (o != null && o.getClass() == this.getClass()) {
      TrackedRef that = (TrackedRef)o;
      return this.commit.equals(that.commit) && this.ref.equals(that.ref) && Objects.equalValues(this.target, that.target);
    }
    else {
      return false;
    }
  }

  public int hashCode() {
    // Leaves out the target, which still agrees with equals because equal objects share the same
    // commit and ref.
    return this.commit.hashCode() ^ this.ref.hashCode();
  }

}
