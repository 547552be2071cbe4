/*
 * Adapts an output stream to the byte channel interface, copying each incoming buffer to the
 * stream in chunks through a fixed scratch array.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.tmatesoft.hg.util.ByteChannel;

final class OutputStreamChannel implements ByteChannel {
  final FileContentCommand owner;
  final OutputStream out;
  final byte[] buffer;

  OutputStreamChannel(FileContentCommand owner, OutputStream out, byte[] buffer) {
    this.owner = owner;
    this.out = out;
    this.buffer = buffer;
  }

  public int write(ByteBuffer source) throws IOException {
    final int count = source.remaining();
    while (source.hasRemaining()) {
      // For example, 10000 remaining bytes and a 4096-byte array give writes of 4096, 4096 and
      // 1808.
      final int chunk = Math.min(source.remaining(), buffer.length);
      source.get(buffer, 0, chunk);
      out.write(buffer, 0, chunk);
    }
    // Reports the full count, since the loop drains the source.
    return count;
  }
}
