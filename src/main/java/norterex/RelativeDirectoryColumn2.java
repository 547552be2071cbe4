/*
 * Text column showing each log entry's directory relative to its place in the collected tree.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class RelativeDirectoryColumn2 extends TextColumn {

   final StatusTreeBuilder builder;

   RelativeDirectoryColumn2(final StatusTreeBuilder builder, final String name) {
      super(name);
      this.builder = builder;
   }

   public String getRelativeDirectory(@NotNull final TimedLogEntry entry) {
      // StatusTreeBuilder.collect fills the map for each state. With no map for the entry's state,
      // the directory's own relative path is used; otherwise the recorded prefix is looked up by
      // directory path, which gives null for a directory that was not recorded.
      final Map levelDirectoryNames = (Map) builder.directoryNames.get(
               entry.getState().getId());

      if (levelDirectoryNames == null) {
         return entry.getFile().getDirectory().getRelativePath();
      } else {
         return (String) levelDirectoryNames.get(entry.getFile().getDirectoryPath());
      }
   }

   @Override
   public String getText(final Object item) {
      return getRelativeDirectory((TimedLogEntry) item);
   }
}
