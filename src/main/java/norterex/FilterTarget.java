/*
 * An immutable value that pairs a remote ref, an SVN layout and an origin location; equality and
 * hash code cover all three fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a submodule's Subversion refs come from: the remote path, its layout and the location it was given as. */
public final class FilterTarget {
  @NotNull
  private final RemoteRef remote;
  @NotNull
  private final SvnLayout layout;
  @NotNull
  private final RemoteLocation origin;

  public FilterTarget(@NotNull RemoteRef remote, @NotNull SvnLayout layout, @NotNull RemoteLocation origin) {
    this.remote = remote;
    this.layout = layout;
    this.origin = origin;
  }

  @NotNull
  public RemoteRef getRemote() {
    return remote;
  }

  @NotNull
  public SvnLayout getLayout() {
    return layout;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof FilterTarget)) {
      return false;
    }
    final FilterTarget other = (FilterTarget) obj;
    return remote.equals(other.remote) && layout.equals(other.layout) && origin.equals(other.origin);
  }

  public int hashCode() {
    // The hash agrees with equals; for example, field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
    return (remote.hashCode() * 31 + layout.hashCode()) * 31 + origin.hashCode();
  }
}
