/*
 * One merge line: indexed tree entries, a stage, a name and per-stage content streams.
 */
package norterex;

import java.io.InputStream;

public interface MergeInput {
  int getEntryCount();

  int getStage();

  TreeEntry getEntry(int index);

  InputStream openStream(int stage);

  String getName();
}
