/*
 * Holds either a list of lines or one text chunk marked as stdout or stderr, and replays it into
 * an OutputHandler through the matching callback.
 */
package norterex;

import java.util.List;

final class ArgumentSource
{
  final List arguments;
  private final String text;
  private final boolean stderr;

  ArgumentSource(List arguments0)
  {
    this.arguments = arguments0;
    this.text = null;
    this.stderr = false;
  }

  private ArgumentSource(String text0, boolean stderr0) {
    this.text = text0;
    this.stderr = stderr0;
    this.arguments = null;
  }

  final void applyTo(OutputHandler handler) {
    if (this.arguments != null) {
      handler.onLines(this.arguments);
    }
    else if (this.stderr) {
      handler.onStderr(this.text);
    }
    else
      handler.onStdout(this.text);
  }
}
