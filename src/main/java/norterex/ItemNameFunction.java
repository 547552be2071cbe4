/*
 * Names a log entry by its file's name and throws IllegalStateException rather than return null;
 * the Object overload casts to TimedLogEntry.
 */
package norterex;

final class ItemNameFunction implements NameFunction {

   public String extractName(final TimedLogEntry logEntry) {
      final String name = logEntry.getFile().getName();

      if (name == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return name;
   }

   public String extractName(final Object item) {
      return extractName((TimedLogEntry) item);
   }
}
