/*
 * Creates readers and writers for byte streams through the given factories, optionally wrapped in
 * buffered versions. getFormat hands out the TextFormat as given, and the reader and writer
 * methods go only through the factories passed here.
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

public final class StandardTextCodec implements TextCodec {
  private final ReaderFactory readerFactory;
  private final WriterFactory writerFactory;
  private final TextFormat format;
  private final boolean buffered;

  public StandardTextCodec(@NotNull ReaderFactory readerFactory, @NotNull WriterFactory writerFactory, @NotNull TextFormat format, boolean buffered) {
    this.readerFactory = readerFactory;
    this.writerFactory = writerFactory;
    this.format = format;
    this.buffered = buffered;
  }

  @NotNull
  public Reader createReader(@NotNull InputStream input) throws IOException {
    final Reader reader = readerFactory.openReader(input);
    // With buffering, closing the returned reader also closes the factory's reader.
    return buffered ? new BufferedReader(reader) : reader;
  }

  @NotNull
  public Writer createWriter(@NotNull OutputStream output) throws IOException {
    final Writer writer = writerFactory.openWriter(output);
    // A buffered writer must be flushed or closed for its characters to reach the stream.
    return buffered ? new BufferedWriter(writer) : writer;
  }

  @NotNull
  public TextFormat getFormat() {
    return format;
  }
}
