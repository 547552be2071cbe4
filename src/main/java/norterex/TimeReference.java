/*
 * Captures the clock's time once at construction, so every getNow call returns that same instant.
 */
package norterex;

import java.time.Clock;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class TimeReference {
  private final Date now;

  public TimeReference(@NotNull Clock clock) {
    this.now = new Date(clock.millis());
  }

  @NotNull
  public Date getNow() {
    return now;
  }
}
