/*
 * Exposes two DateFormat instances as a DateFormatProvider, so a caller can request either short
 * or long text; each method formats with its matching instance.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

class DateFormatAdapter implements DateFormatProvider
{
  final DateFormat shortFormat;
  final DateFormat longFormat;
  final DateDetailRenderer owner;

  DateFormatAdapter (DateDetailRenderer owner, DateFormat shortFormat, DateFormat longFormat)
  {
    this.owner = owner;
    this.shortFormat = shortFormat;
    this.longFormat = longFormat;
  }

  public String formatShort (Date date)
  {
    return shortFormat.format (date);
  }

  public String formatLong (Date date)
  {
    return longFormat.format (date);
  }

}
