/*
 * Carries a successful load through the callback and, when applied, tells the tree loader whether
 * more entries exist, unless the loader's canLoad() is true at that moment.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ContinuousLogLoadSuccess implements ActionListener {

   final boolean moreEntries;

   final ContinuousLogLoader logLoader;

   ContinuousLogLoadSuccess(final ContinuousLogLoader logLoader, final boolean moreEntries) {
      this.logLoader = logLoader;
      this.moreEntries = moreEntries;
   }

   public void apply(@NotNull final OwnerWindow owner) {
      if (logLoader.loader.canLoad()) {
         return;
      }

      logLoader.loader.onLoaded(moreEntries);
   }
}
