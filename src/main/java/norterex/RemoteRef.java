/*
 * Pairs a location with the location it originates from; of with one argument uses the same
 * location for both. Equality needs both locations to match, while toString shows only the
 * location.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A path in a remote (Subversion) repository, together with the location it was first given as. */
public class RemoteRef {
  @NotNull
  private final RemoteLocation location;
  @NotNull
  private final RemoteLocation origin;

  @NotNull
  public static RemoteRef of(@NotNull RemoteLocation location) {
    return new RemoteRef(location, location);
  }

  protected RemoteRef(@NotNull RemoteLocation location, @NotNull RemoteLocation origin) {
    this.location = location;
    this.origin = origin;
  }

  @NotNull
  public RemoteLocation getRevision() {
    // Returns the origin location, just as getFlags does.
    return origin;
  }

  @NotNull
  public static RemoteRef of(@NotNull RemoteLocation location, @NotNull RemoteLocation origin) {
    return new RemoteRef(location, origin);
  }

  @NotNull
  public RemoteLocation getUri() {
    // The only getter that returns the location rather than the origin.
    return location;
  }

  @NotNull
  public RemoteLocation getFlags() {
    return origin;
  }

  public boolean equals(Object obj) {
    // Equal only when both the location and the origin match, so two refs that print alike may
    // still differ.
    return obj instanceof RemoteRef && ((RemoteRef) obj).location.equals(location) && ((RemoteRef) obj).origin.equals(origin);
  }

  public int hashCode() {
    return location.hashCode() * 31 + origin.hashCode();
  }

  public String toString() {
    return location.toString();
  }
}
