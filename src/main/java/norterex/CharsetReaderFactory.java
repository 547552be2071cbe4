/*
 * Opens readers that decode a byte stream with one fixed charset name. An unknown name is not
 * checked when the factory is built; InputStreamReader throws UnsupportedEncodingException only
 * when openReader runs.
 */
package norterex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

final class CharsetReaderFactory implements ReaderFactory {
  final String charsetName;

  CharsetReaderFactory( String charsetName ) {
    this.charsetName = charsetName;
  }

  @NotNull
  public Reader openReader( @NotNull InputStream input ) throws UnsupportedEncodingException {
    InputStreamReader reader = new InputStreamReader( input, this.charsetName );
    return reader;
  }
}
