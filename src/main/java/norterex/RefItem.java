package norterex;

import org.jetbrains.annotations.NotNull;

/** A single ref of the log's root selection: a branch, tag, remote branch or HEAD. */
public final class RefItem implements GroupKey, ViewFilter {
  @NotNull
  private final RefName2 ref;

  public RefItem(@NotNull RefName2 ref) {
    this.ref = ref;
  }

  @NotNull
  public static GroupKey keyOf(@NotNull RefName2 ref) {
    return new RefItem(ref);
  }

  @NotNull
  public RefName2 getRefName(boolean local) {
    // With local set, a remote branch other than a remote HEAD maps to the local branch named by
    // getLocalName. Every other ref comes back unchanged.
    return local && ref.isRemoteBranch() && !ref.isRemoteHead() ? RefName2.fromBranch(ref.getLocalName()) : ref;
  }

  @NotNull
  @Override
  public String getUrl() {
    return "ref://" + ref.getFullRefName();
  }

  @Override
  public String getName() {
    return ref.getShortName();
  }

  @Override
  public String getDescription() {
    return ref.getFullRefName();
  }

  public boolean equals(Object obj) {
    return obj instanceof RefItem && ((RefItem) obj).ref.equals(ref);
  }

  public int hashCode() {
    return ref.hashCode();
  }

  public String toString() {
    return getUrl();
  }
}
