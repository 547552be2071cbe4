/*
 * Groups an output stream for stdout, one for stderr and an input stream for stdin.
 */
package norterex;

import java.io.InputStream;
import java.io.OutputStream;

public interface ProcessStreams {
  OutputStream getStdout();

  OutputStream getStderr();

  InputStream getStdin();
}
