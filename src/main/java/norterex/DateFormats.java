/*
 * Holds a short and a long DateFormat. The long format also serves as the date-time format, and
 * the static helper formats with the short one only.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class DateFormats {
  private final DateFormat shortFormat;
  private final DateFormat longFormat;

  public DateFormats(@NotNull DateFormat shortFormat, @NotNull DateFormat longFormat) {
    this.shortFormat = shortFormat;
    this.longFormat = longFormat;
  }

  @NotNull
  public static String format(@NotNull Date date, @NotNull DateFormats formats) {
    // This ignores the long format. The formats object's short format decides the result.
    return formats.getShortFormat().format(date);
  }

  @NotNull
  public DateFormat getShortFormat() {
    return shortFormat;
  }

  @NotNull
  public DateFormat getLongFormat() {
    return longFormat;
  }

  @NotNull
  public DateFormat getDateTimeFormat() {
    // Returns the same instance as getLongFormat, so any change to one affects both.
    return longFormat;
  }
}
