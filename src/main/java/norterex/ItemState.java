package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The status of a repository nested in the repositories tree: validity, changes, merge state, HEAD and its names. */
public final class ItemState {
  @Nullable
  private final RepositoryValidity validity;
  private final boolean dirty;
  @NotNull
  private final MergeState mergeState;
  @Nullable
  private final RefName2 branch;
  @Nullable
  private final CommitInfo2 headCommit;
  @Nullable
  private final RevisionInfo revisionInfo;
  @NotNull
  private final List<ObjectId2> mergeHeads;
  @NotNull
  private final RefNameLookup refNames;

  public ItemState(@Nullable RepositoryValidity validity, boolean dirty, @NotNull MergeState mergeState, @Nullable RefName2 branch,
                   @Nullable CommitInfo2 headCommit, @Nullable RevisionInfo revisionInfo, @NotNull List<ObjectId2> mergeHeads,
                   @NotNull RefNameLookup refNames) {
    this.validity = validity;
    this.dirty = dirty;
    this.mergeState = mergeState;
    this.branch = branch;
    this.headCommit = headCommit;
    this.revisionInfo = revisionInfo;
    this.mergeHeads = Collections.unmodifiableList(new ArrayList<ObjectId2>(mergeHeads));
    this.refNames = refNames;
  }

  /** Null while the repository was not checked yet. */
  @Nullable
  public RepositoryValidity getValidity() {
    return validity;
  }

  public boolean isDirty() {
    return dirty;
  }

  @NotNull
  public MergeState getMergeState() {
    return mergeState;
  }

  /** The checked-out branch, or null when HEAD is detached. */
  @Nullable
  public RefName2 getBranch() {
    return branch;
  }

  @Nullable
  public CommitInfo2 getHeadCommit() {
    return headCommit;
  }

  @Nullable
  RevisionInfo getRevisionInfo() {
    return revisionInfo;
  }

  /** The id of the HEAD commit, or null when there is none. */
  @Nullable
  public ObjectId2 getCommit() {
    return headCommit != null ? headCommit.getCommitId() : null;
  }

  /** The commits being merged into HEAD. */
  @NotNull
  public List<ObjectId2> getMergeMessage() {
    return mergeHeads;
  }

  @NotNull
  public RefNameLookup getRefNames() {
    return refNames;
  }
}
