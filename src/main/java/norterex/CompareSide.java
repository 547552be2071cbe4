package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** One of the two files of a compare window, with the title shown above it. */
public final class CompareSide {
  @NotNull
  private final File file;
  @NotNull
  private final String label;

  public CompareSide(@NotNull File file, @NotNull String label) {
    this.file = file;
    this.label = label;
  }

  @NotNull
  public File getFile() {
    return file;
  }

  @NotNull
  public String getLabel() {
    return label;
  }
}
