/*
 * Reads a byte stream into a LineText with one read call per byte, so callers pass a buffered
 * stream, as LineDiffs does.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LineTexts {
  private LineTexts() {
  }

  // splits the stream at each of the separator bytes
  @NotNull
  public static LineText read(@NotNull InputStream input, @NotNull byte[] separators) throws IOException {
    final List<TextLine> lines = new ArrayList<TextLine>();
    final ByteArrayOutputStream line = new ByteArrayOutputStream();
    // Marks bytes after the last separator, so input ending in a separator gets no empty last
    // line: 'a\nb\n' and 'a\nb' both give two lines, '\n\n' gives two empty ones, and empty input
    // gives none.
    boolean pending = false;
    for (int value = input.read(); value >= 0; value = input.read()) {
      if (isSeparator((byte) value, separators)) {
        // The separator byte isn't kept.
        lines.add(new TextLine(line.toByteArray()));
        line.reset();
        pending = false;
      }
      else {
        line.write(value);
        pending = true;
      }
    }
    if (pending) {
      lines.add(new TextLine(line.toByteArray()));
    }
    return new LineText(lines);
  }

  private static boolean isSeparator(byte value, byte[] separators) {
    for (byte separator : separators) {
      if (separator == value) {
        return true;
      }
    }
    return false;
  }
}
