package norterex;

import java.time.Clock;

import org.jetbrains.annotations.NotNull;

/** The display settings of a window: date formats, the date formatter and the clock dates are compared to. */
public interface DisplaySettings {
  @NotNull
  DateFormats getDateFormats();

  @NotNull
  DateFormatter getDateFormatter();

  @NotNull
  Clock getTimeSource();
}
