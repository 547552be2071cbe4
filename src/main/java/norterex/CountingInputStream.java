/*
 * Input stream wrapper that tells a progress listener each time a read call returns data. The
 * listener gets no byte count, only one signal per successful call.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class CountingInputStream extends FilterInputStream {
  private final ProgressListener4 listener;

  CountingInputStream(@NotNull InputStream input, @NotNull ProgressListener4 listener) {
    super(input);
    this.listener = listener;
  }

  @Override
  public int read() throws IOException {
    final int value = super.read();
    if (value >= 0) {
      // A single-byte read of -1 means end of stream, so it does not notify.
      listener.onBytesRead();
    }
    return value;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // FilterInputStream's read(byte[]) delegates to this method, so array reads are counted here
    // too.
    final int count = super.read(buffer, offset, length);
    // A count of -1 (end of stream) or 0 (a zero-length request) does not notify. A read of any
    // size notifies exactly once.
    if (count > 0) {
      listener.onBytesRead();
    }
    return count;
  }
}
