package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A repository that a project tracks, with the place it has in the project. */
public interface TrackedFile {
  @NotNull
  File getFile();

  @NotNull
  String getId();

  @NotNull
  FilePath getPath();

  RefreshRoot getFolder();

  @NotNull
  FilePath getRevisionAt(@NotNull FilePath path);
}
