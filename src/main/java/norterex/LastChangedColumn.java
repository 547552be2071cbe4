/*
 * Date column labelled "Last Changed On" whose value for each row is the log entry's own date,
 * with the DateFormatter handed to the superclass.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class LastChangedColumn extends AbstractDateColumn {

   public LastChangedColumn(DateFormatter project) {
      super("Last Changed On", project);
   }

   protected Date getLastChanged(@NotNull final TimedLogEntry entry) {
      return entry.getDate();
   }

   @Override
   protected Date getDateValue(final Object item) {
      return getLastChanged((TimedLogEntry) item);
   }
}
