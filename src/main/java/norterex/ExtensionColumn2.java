/*
 * Text column showing a log entry's file extension, taken from the file name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ExtensionColumn2 extends TextColumn {

   public static String extractExtension(final String path) {
      final int dotIndex = path.lastIndexOf('.');

      // The dot must lie past index 1 and must not be the last character: "ab.txt" gives "txt",
      // while "a.txt", ".gitignore", "file." and a name without a dot give null.
      if (dotIndex > 1 && dotIndex < path.length() - 1) {
         return path.substring(dotIndex + 1);
      } else {
         return null;
      }
   }

   public ExtensionColumn2() {
      super("Ext.");
   }

   public String getExtension(@NotNull final TimedLogEntry entry) {
      return extractExtension(entry.getFile().getName());
   }

   @Override
   public String getText(final Object item) {
      return getExtension((TimedLogEntry) item);
   }
}
