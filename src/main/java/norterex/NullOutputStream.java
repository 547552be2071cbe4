/*
 * An output stream that drops every byte written; the array write is overridden too, so it skips
 * the per-byte loop. One shared instance.
 */
package norterex;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
  public static final NullOutputStream INSTANCE = new NullOutputStream();

  private NullOutputStream() {
  }

  public void write(int b) {
  }

  public void write(byte[] b, int off, int len) {
  }
}
