/*
 * Supplies a short and a long text form of a date.
 */
package norterex;

import java.util.Date;

public interface DateFormatProvider {
  String formatShort(Date date);

  String formatLong(Date date);
}
