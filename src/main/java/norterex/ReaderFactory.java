/*
 * Turns an input byte stream into a character reader, failing with IOException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

public interface ReaderFactory {
  @NotNull
  Reader openReader(@NotNull InputStream input) throws IOException;
}
