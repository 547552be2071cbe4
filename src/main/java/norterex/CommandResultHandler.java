/*
 * Adds result reports for a single file path or for a whole collection to the command callback.
 */
package norterex;

import java.util.Collection;

public interface CommandResultHandler extends CommandCallback {
  void onFileResult(FilePath target, RefreshMode data, boolean exists);

  void onCollectionResult(Collection results, RefreshMode data, boolean exists);
}
