/*
 * Receives batches of output lines; NULL is a shared listener that ignores them.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LineListener {
  final LineListener NULL = new NullLineListener();

  void onLines(@NotNull List lines);
}
