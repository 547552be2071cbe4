/*
 * Pairs a remote location with a local name for a nested repository. The location goes to the
 * RemoteRef base twice, and getId and toString expose the local name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A nested repository: where it comes from and the name it has locally. */
public final class RepoInfo extends RemoteRef {
  private final RemoteLocation location;
  private final String localName;

  /**
   * Private, so instances are made only through create.
   */
  private RepoInfo(@NotNull RemoteLocation location, @NotNull String localName) {
    super(location, location);
    this.location = location;
    this.localName = localName;
  }

  @NotNull
  public static RepoInfo create(@NotNull RemoteLocation location, @NotNull String localName) {
    return new RepoInfo(location, localName);
  }

  @NotNull
  public String getId() {
    return localName;
  }

  @Override
  public String toString() {
    return localName + " (" + location + ")";
  }
}
