package norterex;

import org.jetbrains.annotations.NotNull;

public final class TextUtils {
  private static final String ELLIPSIS = "...";

  private TextUtils() {
  }

  /** The text on one line, whitespace runs collapsed, cut to the given length. */
  @NotNull
  public static String abbreviate(@NotNull String text, int maxLength) {
    return shorten(text.trim().replaceAll("\\s+", " "), maxLength);
  }

  /** The text cut to the given length, with an ellipsis where it was cut. */
  @NotNull
  public static String shorten(@NotNull String text, int maxLength) {
    if (text.length() <= maxLength) {
      return text;
    }
    return text.substring(0, Math.max(0, maxLength - ELLIPSIS.length())) + ELLIPSIS;
  }

  @NotNull
  public static String toMenuText(@NotNull String text) {
    return Strings2.toMenuText(text);
  }

  /** The text with its line endings normalized to LF and without trailing blank lines. */
  @NotNull
  public static String toPlainText(@NotNull String text) {
    String result = text.replace("\r\n", "\n").replace('\r', '\n');
    int end = result.length();
    while (end > 0 && Character.isWhitespace(result.charAt(end - 1))) {
      end--;
    }
    return result.substring(0, end);
  }
}
