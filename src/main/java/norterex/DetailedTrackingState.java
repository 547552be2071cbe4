/*
 * Tracking state that adds the common commits and optional remote commits, returns both as
 * read-only views and reports the common commits as the local ones.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DetailedTrackingState extends TrackingState {

  private final List commonCommits;
  private final List remoteCommits;

  public DetailedTrackingState(@NotNull RefName2 branch, RefName2 trackingBranch, @NotNull ObjectId2 branchTip, @NotNull List commitsAhead, @NotNull List commitsBehind, @NotNull List commonCommits, List remoteCommits) {
    super(branch, trackingBranch, branchTip, commitsAhead, commitsBehind);

    // A null remote list skips the check; common [a,b] with remote [a,b,c] passes, while remote
    // [a,c,b] throws.
    if (remoteCommits != null && !remoteCommits.subList(0, commonCommits.size()).equals(commonCommits)) {
      throw new GraphException(remoteCommits + "\n" + commonCommits);
    }

    this.commonCommits = commonCommits;
    this.remoteCommits = remoteCommits;
  }

  @Override
  public DetailedTrackingState asDetailed() {
    return this;
  }

  @NotNull
  public List getCommonCommits() {
    return Collections.unmodifiableList(this.commonCommits);
  }

  @NotNull
  public List getLocalCommits() {
    return getCommonCommits();
  }

  public List getRemoteCommits() {
    // Null remote commits stay null rather than becoming an empty list.
    return this.remoteCommits != null ? Collections.unmodifiableList(this.remoteCommits) : null;
  }
}
