/*
 * Models a line separator compared by its string; of() hands back the shared LF, CRLF or CR
 * instance for their strings and a new instance otherwise.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LineEnding {
  public static final LineEnding LF = new LineEnding("\n");
  public static final LineEnding CRLF = new LineEnding("\r\n");
  public static final LineEnding CR = new LineEnding("\r");
  /**
   * This must stay after the three constants, since of() reads them during class initialization
   * and would fail on null.
   */
  public static final LineEnding PLATFORM = of(System.lineSeparator());

  private final String separator;

  @NotNull
  public static LineEnding of(@NotNull String separator) {
    if (LF.separator.equals(separator)) {
      return LF;
    }
    if (CRLF.separator.equals(separator)) {
      return CRLF;
    }
    if (CR.separator.equals(separator)) {
      return CR;
    }
    return new LineEnding(separator);
  }

  private LineEnding(@NotNull String separator) {
    this.separator = separator;
  }

  @NotNull
  public String getSeparator() {
    return separator;
  }

  public boolean equals(Object obj) {
    return obj instanceof LineEnding && ((LineEnding) obj).separator.equals(separator);
  }

  public int hashCode() {
    return separator.hashCode();
  }

  public String toString() {
    // Other separators print as their raw characters.
    return this == LF ? "LF" : this == CRLF ? "CRLF" : this == CR ? "CR" : separator;
  }
}
