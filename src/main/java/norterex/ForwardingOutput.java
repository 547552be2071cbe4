/*
 * Base handler that passes every callback unchanged to a wrapped handler. Subclasses override only
 * the calls they want to observe and call super to keep forwarding.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ForwardingOutput implements OutputHandler {
  private final OutputHandler delegate;

  protected ForwardingOutput(@NotNull OutputHandler output) {
    delegate = output;
  }

  @Override
  public void onLines(@NotNull List lines) {
    delegate.onLines(lines);
  }

  @Override
  public void onStdout(@NotNull String line) {
    delegate.onStdout(line);
  }

  @Override
  public void onStderr(@NotNull String line) {
    delegate.onStderr(line);
  }

  @Override
  public void flush() {
    delegate.flush();
  }
}
