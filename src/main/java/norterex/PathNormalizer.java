/*
 * Splits on slashes after optionally cutting the base, then rebuilds the path from a deque of kept
 * parts.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/** Brings a repository path into one form: forward slashes, relative to a base, without "." and ".." parts. */
public final class PathNormalizer {
  private PathNormalizer() {
  }

  @NotNull
  public static String defaultBase() {
    return "/";
  }

  @NotNull
  public static String normalize(@NotNull String path, @NotNull String base) {
    String text = path.replace('\\', '/');
    final String prefix = base.replace('\\', '/');
    // The base is cut only as a plain text prefix; an empty base leaves the path whole.
    if (!prefix.isEmpty() && text.startsWith(prefix)) {
      text = text.substring(prefix.length());
    }
    final Deque<String> parts = new ArrayDeque<>();
    for (final String part : text.split("/")) {
      // Empty parts, which come from doubled, leading or trailing slashes, are dropped together
      // with "." parts.
      if (part.isEmpty() || part.equals(".")) {
        continue;
      }
      if (part.equals("..")) {
        // A ".." removes the last kept part; at the start it removes nothing, since pollLast
        // returns null on an empty deque. Example: "a/./b/../c" keeps a, then b, drops b, then
        // keeps c, giving "a/c".
        parts.pollLast();
      }
      else {
        parts.addLast(part);
      }
    }
    // The result has no leading or trailing slash; a path equal to the base gives "".
    return String.join("/", parts);
  }
}
