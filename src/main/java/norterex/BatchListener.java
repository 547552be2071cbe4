/*
 * Receives begin, end and abort notifications for a ref batch; NO_OP holds a shared default
 * listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface BatchListener {
  static final BatchListener NO_OP = new NoOpBatchListener();

  void onBegin(@NotNull RefBatch batch);

  void onEnd(@NotNull RefBatch batch);

  void onAbort(@NotNull RefBatch batch);
}
