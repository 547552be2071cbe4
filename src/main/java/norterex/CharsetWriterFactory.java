/*
 * Opens writers that encode into a byte stream with one fixed charset name. An unsupported name is
 * detected only when openWriter builds the OutputStreamWriter, which then throws
 * UnsupportedEncodingException.
 */
package norterex;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

final class CharsetWriterFactory implements WriterFactory {
  final String charsetName;

  CharsetWriterFactory( String charsetName ) {
    this.charsetName = charsetName;
  }

  @NotNull
  public Writer openWriter( @NotNull OutputStream output ) throws UnsupportedEncodingException {
    OutputStreamWriter writer = new OutputStreamWriter( output, this.charsetName );
    return writer;
  }
}
