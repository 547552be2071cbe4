/*
 * Copies every byte written to two streams, first and then second, and flushes and closes both in
 * the same order. If a write to first throws, second does not receive those bytes.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

final class TeeOutputStream extends OutputStream {
  private final OutputStream first;
  private final OutputStream second;

  TeeOutputStream(@NotNull OutputStream first, @NotNull OutputStream second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public void write(int value) throws IOException {
    first.write(value);
    second.write(value);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
    first.write(buffer, offset, length);
    second.write(buffer, offset, length);
  }

  @Override
  public void flush() throws IOException {
    first.flush();
    second.flush();
  }

  @Override
  public void close() throws IOException {
    // second is closed even when closing first throws.
    try {
      first.close();
    }
    finally {
      second.close();
    }
  }
}
