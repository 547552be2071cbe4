/*
 * Provides process streams that split stdout and stderr bytes into lines and send them to one
 * handler's onStdout or onStderr. Stdin is an empty stream, so any read hits end of input at once.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultProcessStreams implements ProcessStreams {
  private final OutputStream stdout;
  private final OutputStream stderr;
  private final InputStream stdin;

  public DefaultProcessStreams(OutputHandler handler) {
    stdout = new LineOutputStream(handler, false);
    stderr = new LineOutputStream(handler, true);
    stdin = new ByteArrayInputStream(new byte[0]);
  }

  @Override
  public OutputStream getStdout() {
    return stdout;
  }

  @Override
  public OutputStream getStderr() {
    return stderr;
  }

  @Override
  public InputStream getStdin() {
    return stdin;
  }
}
