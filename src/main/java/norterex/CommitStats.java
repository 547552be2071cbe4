package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git-svn ref spec "source:destination": a Subversion path mapped to a ref; one '*' on each side matches a path part.
 */
public final class CommitStats {
  private final String source;
  private final String destination;

  public CommitStats(@NotNull String spec) {
    final int colon = spec.indexOf(':');
    this.source = colon >= 0 ? spec.substring(0, colon) : spec;
    this.destination = colon >= 0 ? spec.substring(colon + 1) : "";
  }

  public static boolean overlaps(@NotNull CommitStats spec1, @NotNull CommitStats spec2) {
    final String path1 = stripWildcard(spec1.source);
    final String path2 = stripWildcard(spec2.source);
    return path1.equals(path2) || path1.isEmpty() || path2.isEmpty() || path1.startsWith(path2 + "/") || path2.startsWith(path1 + "/");
  }

  @NotNull
  public String getSource() {
    return source;
  }

  /** The Subversion path of the spec, without a wildcard part. */
  @NotNull
  public String getPath() {
    return stripWildcard(source);
  }

  @NotNull
  @SneakyThrows
  public RefName getDestination() {
    return destination.indexOf('*') >= 0 || destination.isEmpty() ? RefName.ofPattern(destination) : RefName.resolve(destination);
  }

  /** This spec with its wildcard resolved for the Subversion path, or null if the path does not match. */
  @Nullable
  public CommitStats matchSource(@NotNull String remotePath) {
    final String part = match(source, remotePath);
    return part != null ? new CommitStats(remotePath + ":" + destination.replace("*", part)) : null;
  }

  @Nullable
  public CommitStats matchDestination(@NotNull RefName localRef) {
    return matchDestinationPath(localRef.getPath());
  }

  /** This spec with its wildcard resolved for the ref name, or null if the ref does not match. */
  @Nullable
  public CommitStats matchDestinationPath(@NotNull String localRef) {
    final String part = match(destination, localRef);
    return part != null ? new CommitStats(source.replace("*", part) + ":" + localRef) : null;
  }

  @Nullable
  private static String match(@NotNull String pattern, @NotNull String value) {
    final int star = pattern.indexOf('*');
    if (star < 0) {
      return pattern.equals(value) ? "" : null;
    }
    final String prefix = pattern.substring(0, star);
    final String suffix = pattern.substring(star + 1);
    if (value.length() < prefix.length() + suffix.length() || !value.startsWith(prefix) || !value.endsWith(suffix)) {
      return null;
    }
    final String part = value.substring(prefix.length(), value.length() - suffix.length());
    return part.isEmpty() || part.contains("/") ? null : part;
  }

  @NotNull
  private static String stripWildcard(@NotNull String path) {
    final int star = path.indexOf('*');
    String result = star >= 0 ? path.substring(0, star) : path;
    while (result.endsWith("/")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CommitStats && source.equals(((CommitStats)o).source) && destination.equals(((CommitStats)o).destination);
  }

  @Override
  public int hashCode() {
    return source.hashCode() * 31 + destination.hashCode();
  }

  @Override
  public String toString() {
    return source + ":" + destination;
  }
}
