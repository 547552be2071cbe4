/*
 * Collects written bytes until a CR or LF, then decodes them as one line and sends it to the
 * handler as stdout or stderr, depending on the constructor flag. close sends any final line that
 * has no terminator.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class LineOutputStream extends OutputStream {
  private final boolean stderr;
  private final OutputHandler handler;
  private ByteArrayOutputStream buffer;

  public LineOutputStream(OutputHandler handler, boolean stderr) {
    this.handler = handler;
    this.stderr = stderr;

    buffer = new ByteArrayOutputStream();
  }

  @Override
  public void write(int value) {
    // For a CRLF pair the second terminator finds an empty buffer, so it produces one line; blank
    // lines are never reported.
    if (value == '\r' || value == '\n') {
      flushLine();

    } else {
      buffer.write(value);
    }
  }

  @Override
  public void close() throws IOException {
    super.close();

    flushLine();
  }

  private void flushLine() {
    if (buffer.size() <= 0)
      return;

    String line;
    try {
      // The setting picks UTF-8 (its default is true) or the platform default charset.
      if (Settings.getBoolean("outputParser.useUtf8", true)) {
        line = new String(buffer.toByteArray(), "UTF-8");
      } else {
        line = new String(buffer.toByteArray());
      }
    } catch (UnsupportedEncodingException err) {
      throw new GraphException(err); // can't happen
    }

    // strip a trailing ANSI erase-line sequence
    if (line.endsWith("\u001b[K"))
      line = line.substring(0, line.length() - "\u001b[K".length());

    if (stderr) {
      handler.onStderr(line);
    } else {
      handler.onStdout(line);
    }

    // A fresh buffer starts the next line, so bytes from one line never carry into the next.
    buffer = new ByteArrayOutputStream();
  }
}
