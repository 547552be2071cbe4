package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** Formats the dates shown in lists and details as the user's date settings ask. */
public interface DateFormatter {
  @NotNull
  String format(@NotNull Date date, @NotNull TimeReference reference);

  @NotNull
  String format(@NotNull Date date, @NotNull DateFormatProvider formats);
}
