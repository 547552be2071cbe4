/*
 * Immutable holder for the old and new contents of a diff, either of which may be null, plus one
 * flag per side that DiffPreview reads to choose block markers.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class DiffPair {
  @Nullable
  public final ContentBlob oldBlocks;
  @Nullable
  public final ContentBlob newBlocks;
  public final boolean oldBlockMode;
  public final boolean newBlockMode;

  public DiffPair( @Nullable ContentBlob oldBlocks, @Nullable ContentBlob newBlocks, boolean oldBlockMode, boolean newBlockMode ) {
    this.oldBlocks = oldBlocks;
    this.newBlocks = newBlocks;
    this.oldBlockMode = oldBlockMode;
    this.newBlockMode = newBlockMode;
  }
}
