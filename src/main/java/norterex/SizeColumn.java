/*
 * Numeric column showing an entry's size with integer grouping in the default locale captured when
 * the column is created.
 */
package norterex;

import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;

public final class SizeColumn extends NumberColumn {

   private final NumberFormat numberFormat = NumberFormat.getIntegerInstance();

   public SizeColumn() {
      super("Size");
   }

   protected long getSize(final TimedLogEntry entry) {
      return entry.getSize();
   }

   public String formatSize(@NotNull final TimedLogEntry entry) {
      final long size = getSize(entry);

      // A negative size gives null text while getLongValue still returns the raw value. 1234567
      // prints as "1,234,567" in an English locale, and 0 prints as "0".
      if (size >= 0) {
         return numberFormat.format(size);
      } else {
         return null;
      }
   }

   @Override
   public String getText(final Object item) {
      return formatSize((TimedLogEntry) item);
   }

   @Override
   protected long getLongValue(final Object item) {
      return getSize((TimedLogEntry) item);
   }
}
