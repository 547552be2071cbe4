/*
 * An input stream that is always at its end: every read returns -1. One shared instance.
 */
package norterex;

import java.io.InputStream;

public final class NullInputStream extends InputStream {
  public static final NullInputStream INSTANCE = new NullInputStream();

  private NullInputStream() {
  }

  public int read() {
    return -1;
  }
}
