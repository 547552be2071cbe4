package norterex;

import org.jetbrains.annotations.NotNull;

/** A Subversion remote of a repository with the latest revision fetched from it. */
public final class SvnRemoteState {
  @NotNull
  private final SubRepository remote;
  private final long latestFetchedRevision;

  public SvnRemoteState(@NotNull SubRepository remote, long latestFetchedRevision) {
    this.remote = remote;
    this.latestFetchedRevision = latestFetchedRevision;
  }

  @NotNull
  public SubRepository getRemote() {
    return remote;
  }

  public long getLatestFetchedRevision() {
    return latestFetchedRevision;
  }
}
