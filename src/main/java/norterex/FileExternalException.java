package norterex;

import org.jetbrains.annotations.NotNull;

/** An SVN external that points to a file, not a directory: it can't become a Git submodule. */
public final class FileExternalException extends Exception {
  public FileExternalException(@NotNull String url) {
    super("'" + url + "' points to a file.");
  }
}
