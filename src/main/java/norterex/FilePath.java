/*
 * Stores a path as an immutable list of names, normalized when built by of: backslashes become
 * slashes and empty or "." names are dropped, so paths written with different separators compare
 * equal. Most accessors are aliases of a few core ones: toText joins the names with '/', getParent
 * and relativeTo cut the list, and isParentOf checks a strict prefix. Equality, hashing and
 * ordering all rest on the name list alone.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A relative path of slash separated names, e.g. a path inside a repository or a URL path.
 */
public final class FilePath implements Comparable<FilePath> {
  /**
   * All three constants are one instance with no names, and of returns it whenever normalization
   * leaves nothing.
   */
  public static final FilePath ROOT = new FilePath(Collections.<String>emptyList());
  public static final FilePath EMPTY = ROOT;
  public static final FilePath GITHUB_ROOT = ROOT;

  private final List<String> names;

  /**
   * Keeps the list as given; callers pass unmodifiable lists or subList views of them, so
   * instances share storage.
   */
  private FilePath(@NotNull List<String> names) {
    this.names = names;
  }

  @NotNull
  public static FilePath parse(@NotNull String path) {
    // Only parse rejects ".." names and NUL characters; fromString and of build any path without
    // this check.
    if (!isValid(path)) {
      throw new IllegalArgumentException("Invalid path '" + path + "'");
    }
    return of(path);
  }

  @NotNull
  public static FilePath fromString(@NotNull String path) {
    return of(path);
  }

  @NotNull
  public static FilePath of(@NotNull String... paths) {
    final List<String> names = new ArrayList<String>();
    for (String path : paths) {
      // Example: of("a\\b", "./c//d") splits to a, b, ., c, "", d and keeps [a, b, c, d]; leading
      // and trailing slashes only add empty names, which are dropped.
      for (String name : path.replace('\\', '/').split("/")) {
        if (name.length() > 0 && !name.equals(".")) {
          names.add(name);
        }
      }
    }
    return names.isEmpty() ? ROOT : new FilePath(Collections.unmodifiableList(names));
  }

  public static boolean isValid(@Nullable String path) {
    if (path == null) {
      return false;
    }
    // A limit of -1 keeps trailing empty names, but only ".." and NUL matter here: "a/../b" is
    // invalid, while "a//b" passes.
    for (String name : path.replace('\\', '/').split("/", -1)) {
      if (name.equals("..") || name.indexOf('\0') >= 0) {
        return false;
      }
    }
    return true;
  }

  public static boolean isNested(@NotNull String path) {
    // Counted after normalization: "a/b" is nested, while "/a/" has one name and is not.
    return of(path).getNameCount() > 1;
  }

  @NotNull
  public static FilePath child(@NotNull FilePath parent, @NotNull String name) {
    return join(parent, of(name));
  }

  @NotNull
  public static FilePath join(@NotNull FilePath parent, @NotNull FilePath child) {
    // An operand is returned unchanged when the other is the root, so no list is copied.
    if (parent.isRoot()) {
      return child;
    }
    if (child.isRoot()) {
      return parent;
    }
    final List<String> names = new ArrayList<String>(parent.names);
    names.addAll(child.names);
    return new FilePath(Collections.unmodifiableList(names));
  }

  @NotNull
  public static FilePath resolve(@NotNull FilePath parent, @NotNull FilePath child) {
    return join(parent, child);
  }

  public boolean isRoot() {
    return names.isEmpty();
  }

  public int getNameCount() {
    return names.size();
  }

  @NotNull
  public List<String> getNames() {
    return names;
  }

  @NotNull
  public String getName() {
    return names.isEmpty() ? "" : names.get(names.size() - 1);
  }

  @Nullable
  public FilePath getParent() {
    if (names.isEmpty()) {
      return null;
    }
    // A subList view of this path's names, not a copy.
    return names.size() == 1 ? ROOT : new FilePath(names.subList(0, names.size() - 1));
  }

  @Nullable
  public FilePath getParentPath() {
    return getParent();
  }

  public boolean isParentOf(@NotNull FilePath path) {
    // Whole names are compared: "a" is a parent of "a/b/c" at any depth, but not of "a" itself or
    // of "ab/c".
    return path.names.size() > names.size() && path.names.subList(0, names.size()).equals(names);
  }

  public boolean isAncestorOrSelf(@NotNull FilePath path) {
    return equals(path) || isParentOf(path);
  }

  @Nullable
  public FilePath relativeTo(@NotNull FilePath ancestor) {
    if (!ancestor.isAncestorOrSelf(this)) {
      return null;
    }
    // Example: "a/b/c" relative to "a" is "b/c", relative to itself is ROOT, and relative to "x"
    // is null.
    return names.size() == ancestor.names.size() ? ROOT : new FilePath(names.subList(ancestor.names.size(), names.size()));
  }

  public boolean isEmpty() {
    return isRoot();
  }

  /** The path without its first name; the root stays the root. */
  @NotNull
  public FilePath rest() {
    // Example: "a/b/c" gives "b/c".
    return names.size() <= 1 ? ROOT : new FilePath(names.subList(1, names.size()));
  }

  /** Whether a relative path names its base itself. */
  public boolean isExact() {
    return isRoot();
  }

  public boolean isWithin(@Nullable FilePath ancestor) {
    return ancestor != null && ancestor.isAncestorOrSelf(this);
  }

  public boolean contains(@NotNull FilePath path) {
    return isAncestorOrSelf(path);
  }

  @Nullable
  public FilePath relativize(@NotNull FilePath ancestor) {
    return relativeTo(ancestor);
  }

  @NotNull
  public String getExtension() {
    final String name = getName();
    final int dot = name.lastIndexOf('.');
    // Requiring dot > 0 gives ".gitignore" no extension; "x.tar.gz" gives "gz" and "file." gives
    // "".
    return dot > 0 ? name.substring(dot + 1) : "";
  }

  @NotNull
  public String getRelativePath() {
    return toText();
  }

  @NotNull
  public String getDisplayPath() {
    return toText();
  }

  @NotNull
  public String toPathString() {
    // The root becomes "/".
    return "/" + toText();
  }

  public boolean isAncestorOf(@NotNull FilePath path) {
    return isAncestorOrSelf(path);
  }

  @Nullable
  public FilePath getDirectory() {
    return getParent();
  }

  @Nullable
  public FilePath getDirectoryPath() {
    return getParent();
  }

  @NotNull
  public String getPathString() {
    return toText();
  }

  @NotNull
  public String getPath() {
    return toText();
  }

  @NotNull
  public String toText() {
    final StringBuilder text = new StringBuilder();
    for (String name : names) {
      if (text.length() > 0) {
        text.append('/');
      }
      text.append(name);
    }
    return text.toString();
  }

  @Override
  public int compareTo(@NotNull FilePath other) {
    final int count = Math.min(names.size(), other.names.size());
    for (int i = 0; i < count; i++) {
      // Names are compared one by one; if one path is a prefix of the other, the shorter sorts
      // first, so "a" < "a/b" < "b".
      final int result = names.get(i).compareTo(other.names.get(i));
      if (result != 0) {
        return result;
      }
    }
    return Integer.compare(names.size(), other.names.size());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FilePath && names.equals(((FilePath)o).names);
  }

  @Override
  public int hashCode() {
    return names.hashCode();
  }

  @NotNull
  public String getLabel() {
    return FilePaths.format(this);
  }

  @Override
  public String toString() {
    return toText();
  }
}
