/*
 * Takes bytes-read notices and sends a command list answered through a callback.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ProgressListener4 {
  void onBytesRead();

  void requestFrom(List command, @NotNull CompletionCallback callback);
}
