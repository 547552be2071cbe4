/*
 * Opens a character writer over an output stream; opening may throw IOException.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public interface WriterFactory {
  @NotNull
  Writer openWriter(@NotNull OutputStream output) throws IOException;
}
