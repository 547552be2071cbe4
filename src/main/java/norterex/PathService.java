package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Maps files of the file system to repository paths. */
public final class PathService {
  private static final PathService INSTANCE = new PathService();

  private PathService() {
  }

  @NotNull
  public static PathService getInstance() {
    return INSTANCE;
  }

  @NotNull
  public FilePath toRelativePath(@NotNull File root, @NotNull File file) {
    return FilePaths.of(root, file);
  }
}
