/*
 * Builds a text format for each repository entry. The encoding comes from the repository's git
 * attributes, or else the Settings default. The line separator comes from the per-path eol
 * attribute, then the repository-level eol, then the Settings default. Reading and writing go to a
 * SimpleTextFormat built from charset reader and writer factories, and setLineEnding can override
 * the line ending that the policy reports. Failures while loading attributes are swallowed, so
 * these lookups fall back to defaults instead of failing.
 */
package norterex;

import static org.eclipse.jgit.util.FS.DETECTED;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EncodedText implements TextFormat {
  private static final Logger2 log = LoggerFactory.getLogger( "norterex.text.support" );
  private static final String defaultEncoding;
  private static final String defaultLineSeparator;
  private final TextFormat encodingPolicy;
  private final String name;
  private LineEnding lineEndingOverride;

  @NotNull
  public static String getEncodingName( @NotNull RepositoryEntry2 repository ) {
    Location location = repository.getLocation();
    GitAttributes gitAttributes = null;

    try {
      gitAttributes = GitAttributes.load( location.getFile(), DETECTED );
    }
    catch ( AppException ignored ) {
    }

    if ( gitAttributes == null ) {
      // A failed load and a missing encoding attribute both give the Settings default.
      return defaultEncoding;
    }
    else {
      String encoding = gitAttributes.getEncoding();
      return encoding != null ? encoding : defaultEncoding;
    }
  }

  public static EncodedText fromRepository( @NotNull RepositoryEntry2 repository, boolean useAttr, boolean attrFromIndex ) {
    Location location = repository.getLocation();
    GitAttributes gitAttributes = null;

    try {
      gitAttributes = GitAttributes.load( location.getFile(), DETECTED );
    }
    catch ( AppException ignored ) {
    }

    String encoding = getEncodingName( repository );
    String lineSeparatorName = detectLineSeparator( repository, useAttr, gitAttributes, attrFromIndex );
    SimpleTextFormat policy = new SimpleTextFormat( new CharsetReaderFactory( encoding ), new CharsetWriterFactory( encoding ), LineEnding.of( lineSeparatorName ), true );
    // The encoding name becomes the instance's name, so getName returns the charset name rather
    // than anything about the repository.
    return new EncodedText( encoding, policy );
  }

  @NotNull
  public Reader openReader( @NotNull InputStream input ) throws IOException {
    return this.encodingPolicy.openReader( input );
  }

  @NotNull
  public Writer openWriter( @NotNull OutputStream output ) throws IOException {
    return this.encodingPolicy.openWriter( output );
  }

  public LineEnding getLineEnding() {
    // A null override, which is the initial state, falls back to the policy's ending; passing null
    // to setLineEnding restores that.
    return this.lineEndingOverride != null ? this.lineEndingOverride : this.encodingPolicy.getLineEnding();
  }

  @NotNull
  public String getName() {
    return this.name;
  }

  public void setLineEnding( @Nullable LineEnding ending ) {
    this.lineEndingOverride = ending;
  }

  private EncodedText( @NotNull String name, @NotNull TextFormat policy ) {
    this.name = name;
    this.encodingPolicy = policy;
  }

  private static String detectLineSeparator( RepositoryEntry2 repository, boolean useAttr, @Nullable GitAttributes gitAttributes, boolean attrFromIndex ) {
    // With useAttr set, the attribute stack for the entry's path is asked first. If opening it
    // fails, the default is returned at once and gitAttributes is not consulted.
    if ( useAttr ) {
      AttributesStack stack;
      try {
        stack = (AttributesStack) AttributesStack.open( repository.getLocation().getFile(), true, attrFromIndex ).pushAll( repository.getPath() );
      }
      catch ( IOException e ) {
        log.debug( e.getMessage() );
        return defaultLineSeparator;
      }
      catch ( AppException e ) {
        log.debug( e.getMessage() );
        return defaultLineSeparator;
      }

      // Only lf and crlf are recognised here. Any other value, or none, falls through to the
      // repository-level attributes below.
      String eol = stack.getEolAttribute( repository.getPath() );
      if ( "lf".equals( eol ) ) {
        return "\n";
      }

      if ( "crlf".equals( eol ) ) {
        return "\r\n";
      }
    }

    // With no repository attributes, or an eol other than lf or crlf, the Settings separator is
    // used; eol crlf gives "\r\n".
    if ( gitAttributes == null ) {
      return defaultLineSeparator;
    }
    else {
      String eol = gitAttributes.getEol();
      if ( "lf".equals( eol ) ) {
        return "\n";
      }
      else {
        return "crlf".equals( eol ) ? "\r\n" : defaultLineSeparator;
      }
    }
  }

  static {
    // The defaults are copied from Settings once, when the class is initialised.
    defaultEncoding = Settings.encoding;
    defaultLineSeparator = Settings.lineSeparator;
  }
}
