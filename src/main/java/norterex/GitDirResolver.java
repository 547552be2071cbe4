package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/** Finds the Git directory and working tree that a directory belongs to, searching upwards as git does. */
final class GitDirResolver {
  private GitDirResolver() {
  }

  @NotNull
  public static FileRepositoryBuilder resolve(@NotNull File directory) {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(directory);
    if (builder.getGitDir() == null) {
      throw new UnexpectedIoException("No Git repository at " + directory);
    }
    try {
      builder.setup();
    }
    catch (IOException ex) {
      throw UnexpectedIoException.wrap(ex);
    }
    return builder;
  }
}
