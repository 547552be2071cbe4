/*
 * Opens readers and writers over byte streams and reports which line ending to use. DEFAULT reads
 * and writes with Settings.DEFAULT_ENCODING and uses the platform line ending.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public interface TextFormat {
  TextFormat DEFAULT = new SimpleTextFormat(new CharsetReaderFactory(Settings.DEFAULT_ENCODING), new CharsetWriterFactory(Settings.DEFAULT_ENCODING), LineEnding.PLATFORM, true);

  @NotNull
  Reader openReader(@NotNull InputStream input) throws IOException;

  @NotNull
  Writer openWriter(@NotNull OutputStream output) throws IOException;

  LineEnding getLineEnding();
}
