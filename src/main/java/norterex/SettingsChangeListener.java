/*
 * Reacts to changed settings paths by updating the log frame's accelerators or rebuilding its
 * toolbar.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SettingsChangeListener implements PathChangeListener {
   final LogFrame owner;

   SettingsChangeListener(LogFrame owner) {
      this.owner = owner;
   }

   public void onPathsChanged(@NotNull Set names) {
      if (names == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Each key is checked on its own, so a change set holding both keys does both updates.
         if (names.contains("settings.accelerators")) {
            owner.toolbarManager.updateAccelerators();
         }

         if (names.contains("settings.log.toolbar.git")) {
            owner.rebuildToolbar();
         }

      }
   }
}
