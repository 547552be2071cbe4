package norterex;

import org.jetbrains.annotations.NotNull;

/** The name a new submodule gets by default: the last part of the URL it is cloned from, without ".git". */
final class SubmoduleNames {
  private SubmoduleNames() {
  }

  @NotNull
  static String suggestName(@NotNull Url url) {
    String path = url.getPath(false);
    while (path.endsWith("/") || path.endsWith("\\")) {
      path = path.substring(0, path.length() - 1);
    }
    final String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    return name.endsWith(".git") ? name.substring(0, name.length() - ".git".length()) : name;
  }

  @NotNull
  static String suggestName(@NotNull SubmoduleCandidate candidate) {
    return suggestName(Url.parse(candidate.getEntry().toString()));
  }
}
