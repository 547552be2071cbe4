/*
 * Supplies the location, path and old/new content pair that DiffPreview compares.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffSource {
  @NotNull
  Location getRepository();

  @Nullable
  FilePath getRootPath();

  @Nullable
  DiffPair computeDiff( @NotNull RepositoryView view );
}
