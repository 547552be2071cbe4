/*
 * Wraps a line's bytes so that lines compare and hash by content. The array is kept as given, not
 * copied, and toString decodes it with the platform default charset.
 */
package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class TextLine {
  private final byte[] content;

  public TextLine(@NotNull byte[] content) {
    this.content = content;
  }

  @NotNull
  public byte[] getContent() {
    return content;
  }

  public boolean equals(Object obj) {
    return obj instanceof TextLine && Arrays.equals(content, ((TextLine) obj).content);
  }

  public int hashCode() {
    return Arrays.hashCode(content);
  }

  public String toString() {
    return new String(content);
  }
}
