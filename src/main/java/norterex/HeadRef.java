/*
 * Pairs a commit with the ref that HEAD points at. getRef always reports HEAD itself, while
 * getPeeledRef gives the stored ref, such as a branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class HeadRef implements CommitRefs {
  @NotNull
  private final ObjectId2 commit;
  @NotNull
  private final RefName2 ref;

  public HeadRef(@NotNull ObjectId2 commit, @NotNull RefName2 ref) {
    this.commit = commit;
    this.ref = ref;
  }

  @NotNull
  public ObjectId2 getCommitId() {
    return this.commit;
  }

  @NotNull
  public RefName2 getRef() {
    return RefName2.HEAD;
  }

  @NotNull
  public RefName2 getPeeledRef() {
    return this.ref;
  }

  public String toString() {
    // Prints the commit followed by (HEAD).
    return this.commit + "(HEAD)";
  }

}
