/*
 * Batch of ref changes keyed by DeltaData ids: queued updates, renames and copies, plus additions
 * and removals. It also maps ids to and from their stored form and offers a dry-run switch. Flush
 * and reset end the batch, and a BatchResult can be stored on it.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface RefBatch {
  DeltaData mapRef(DeltaData id);

  DeltaData unmapRef(DeltaData id);

  boolean canMove(DeltaData from, DeltaData target);

  void queueUpdate(@NotNull DeltaData first, @NotNull DeltaData second);

  /**
   * Unlike the other queue methods, the second id here is not annotated NotNull.
   */
  void queueRename(@NotNull DeltaData first, DeltaData second);

  void queueCopy(@NotNull DeltaData source, @NotNull DeltaData destination);

  boolean isQueued(DeltaData id);

  void removeRef(@NotNull DeltaData id);

  DeltaData getHead();

  void addRef(@NotNull DeltaData id);

  void flush();

  void setDryRun(boolean state);

  void reset();

  boolean isEmpty();

  boolean isDirty();

  BatchResult getResult();

  void setResult(BatchResult result);

  Collection getRefs();
}
