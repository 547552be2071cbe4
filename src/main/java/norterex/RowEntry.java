/*
 * Holds up to three optional parts, each with its display name: a ref, a branch and its tracked
 * ref. The is-methods classify the entry by which parts are set, iteration yields the set parts,
 * and toString shows the first set name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One label group at a commit of the log graph: a plain ref (or file entry) with its name, or a local branch shown with
 * its tracked remote branch and the counts of incoming and outgoing commits.
 */
public final class RowEntry implements Iterable<HitResult> {
  /**
   * A non-null ref makes the entry a plain ref, whatever the other parts hold; getRefInfo returns
   * it only when it is a RefInfo.
   */
  private final Object ref;
  private final String refName;
  private final CommitRef branch;
  private final String branchName;
  private final CommitRef tracking;
  private final String trackingName;
  /**
   * The counts may be null; getColor returns incoming and isDashed returns outgoing.
   */
  private final Integer incoming;
  private final Integer outgoing;

  public RowEntry(@Nullable Object ref, @Nullable String refName) {
    this(ref, refName, null, null, null, null, null, null);
  }

  public RowEntry(@Nullable Object ref, @Nullable String refName, @Nullable CommitRef branch, @Nullable String branchName,
                  @Nullable CommitRef tracking, @Nullable String trackingName, @Nullable Integer incoming, @Nullable Integer outgoing) {
    this.ref = ref;
    this.refName = refName;
    this.branch = branch;
    this.branchName = branchName;
    this.tracking = tracking;
    this.trackingName = trackingName;
    this.incoming = incoming;
    this.outgoing = outgoing;
  }

  public boolean isRef() {
    return ref != null;
  }

  /**
   * These three tests need ref to be null and differ only in branch and tracking. Tracking alone
   * makes a branch, branch alone a line, and both together a compound entry; with neither, all
   * four tests are false.
   */
  public boolean isBranch() {
    return ref == null && branch == null && tracking != null;
  }

  public boolean isLine() {
    return ref == null && branch != null && tracking == null;
  }

  public boolean isCompound() {
    return ref == null && branch != null && tracking != null;
  }

  @Nullable
  public RefInfo getRefInfo() {
    return ref instanceof RefInfo ? (RefInfo)ref : null;
  }

  @Nullable
  public String getRefName() {
    return refName;
  }

  @Nullable
  public CommitRef getLineLane() {
    return branch;
  }

  @Nullable
  public String getLineIndex() {
    return branchName;
  }

  @Nullable
  public CommitRef getLane() {
    return tracking;
  }

  @Nullable
  public String getTargetLane() {
    return trackingName;
  }

  @Nullable
  public Integer getColor() {
    return incoming;
  }

  @Nullable
  public Integer isDashed() {
    return outgoing;
  }

  @Nullable
  public CommitRef getTrackedRef() {
    return tracking;
  }

  @NotNull
  @Override
  public Iterator<HitResult> iterator() {
    // Parts come out in the order ref, branch, tracking, and null ones are skipped; a compound
    // entry yields two hits, branch then tracking.
    final List<HitResult> hits = new ArrayList<>(3);
    if (ref != null) {
      hits.add(new HitResult<>(ref, refName));
    }
    if (branch != null) {
      hits.add(new HitResult<>(branch, branchName));
    }
    if (tracking != null) {
      hits.add(new HitResult<>(tracking, trackingName));
    }
    return hits.iterator();
  }

  @Override
  public String toString() {
    // Falls back from refName to branchName to trackingName; if all three are null, this returns
    // the text null.
    return refName != null ? refName : branchName != null ? branchName : String.valueOf(trackingName);
  }
}
