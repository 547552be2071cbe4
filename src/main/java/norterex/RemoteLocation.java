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
