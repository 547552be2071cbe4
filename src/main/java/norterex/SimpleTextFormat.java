/*
 * Builds readers and writers for byte streams through the given factories, optionally wraps them
 * in buffered versions, and reports a fixed line ending. The buffered flag applies to both
 * directions alike, and the factories decide the character encoding.
 */
package norterex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public final class SimpleTextFormat implements TextFormat {
  private final ReaderFactory readerFactory;
  private final WriterFactory writerFactory;
  private final LineEnding lineEnding;
  private final boolean buffered;

  public SimpleTextFormat(@NotNull ReaderFactory readerFactory, @NotNull WriterFactory writerFactory, @NotNull LineEnding lineEnding, boolean buffered) {
    this.readerFactory = readerFactory;
    this.writerFactory = writerFactory;
    this.lineEnding = lineEnding;
    this.buffered = buffered;
  }

  @NotNull
  public Reader openReader(@NotNull InputStream input) throws IOException {
    final Reader reader = readerFactory.openReader(input);
    // Closing the buffered wrapper also closes the factory's reader beneath it.
    return buffered ? new BufferedReader(reader) : reader;
  }

  @NotNull
  public Writer openWriter(@NotNull OutputStream output) throws IOException {
    final Writer writer = writerFactory.openWriter(output);
    // A BufferedWriter holds characters until flush or close, so callers must flush or close the
    // returned writer for the output to reach the stream.
    return buffered ? new BufferedWriter(writer) : writer;
  }

  @NotNull
  public LineEnding getLineEnding() {
    return lineEnding;
  }
}
