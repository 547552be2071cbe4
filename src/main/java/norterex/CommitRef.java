/*
 * Defines the ref view used by the commit list, with one implementation, Named, that answers every
 * query by delegating to a RefName2. parse wraps the RefName2 that fromName gives for a full ref
 * name. Two Named values are equal exactly when their refs are equal, and the hash code follows
 * the ref, so they work as set members and map keys.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref shown in the commit list: a branch, remote branch, tag or a plain commit. */
public interface CommitRef extends RefInfo {
  @NotNull
  static CommitRef parse(@NotNull String fullName) {
    return new Named(RefName2.fromName(fullName));
  }

  @NotNull
  String getName();

  @NotNull
  String getFullName();

  @Nullable
  RefName2 getRef();

  boolean isHead();

  boolean isLocalBranch();

  boolean isRemote();

  boolean isTag();

  @Nullable
  RefName toRefName();

  /**
   * Immutable wrapper: the name forms, the kind tests, equality, hash code and toString all come
   * from the one ref.
   */
  final class Named implements CommitRef {
    private final RefName2 ref;

    Named(@NotNull RefName2 ref) {
      this.ref = ref;
    }

    @NotNull
    public String getName() {
      return ref.getShortName();
    }

    @NotNull
    public String getFullName() {
      return ref.getFullRefName();
    }

    @NotNull
    public RefName2 getRef() {
      return ref;
    }

    public boolean isHead() {
      return ref.isHead();
    }

    public boolean isLocalBranch() {
      return ref.isBranch();
    }

    public boolean isRemote() {
      return ref.isRemoteBranch();
    }

    public boolean isTag() {
      return ref.isTag();
    }

    @Nullable
    public RefName toRefName() {
      // May be null when resolveCommit gives nothing for this ref.
      return RefName2.resolveCommit(ref);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Named && ref.equals(((Named)o).ref);
    }

    @Override
    public int hashCode() {
      return ref.hashCode();
    }

    @Override
    public String toString() {
      return ref.getFullRefName();
    }
  }
}
