/*
 * Holds the byte array as given; each openStream call returns a new stream that starts at the
 * first byte.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/** The content of a file revision. */
public final class ContentBlob {
  private final byte[] content;

  public ContentBlob(@NotNull byte[] content) {
    this.content = content;
  }

  @NotNull
  public InputStream openStream() {
    return new ByteArrayInputStream(content);
  }
}
