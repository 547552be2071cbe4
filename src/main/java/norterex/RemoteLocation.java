/*
 * An immutable URL string, compared by its exact text, that can build child locations and a
 * decoded form for display.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// the URL of a remote repository
public final class RemoteLocation {
  private final String url;

  @NotNull
  public static RemoteLocation fromString(@NotNull String url) {
    return new RemoteLocation(url);
  }

  private RemoteLocation(@NotNull String url) {
    this.url = url;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  /** The location of the path below this one. */
  @NotNull
  public RemoteLocation child(@NotNull String path) {
    // One slash is trimmed from each side of the join: base "repos/" with path "/trunk" gives
    // "repos/trunk". A path that is empty or just "/" returns this same location.
    final String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    final String child = path.startsWith("/") ? path.substring(1) : path;
    return child.isEmpty() ? this : new RemoteLocation(base + "/" + child);
  }

  @NotNull
  public String getDisplayName() {
    // Escapes are decoded only for display; getUrl, equality and the hash still use the encoded
    // text.
    return org.tmatesoft.svn.core.internal.util.SVNEncodingUtil.uriDecode(url);
  }

  public boolean equals(Object obj) {
    return obj instanceof RemoteLocation && ((RemoteLocation) obj).url.equals(url);
  }

  public int hashCode() {
    return url.hashCode();
  }

  public String toString() {
    return url;
  }
}
