/*
 * Declares how to wrap byte streams in a Reader or a Writer, either of which may throw
 * IOException, and which TextFormat applies.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public interface TextCodec {
  @NotNull
  Reader createReader(@NotNull InputStream input) throws IOException;

  @NotNull
  Writer createWriter(@NotNull OutputStream output) throws IOException;

  @NotNull
  TextFormat getFormat();
}
