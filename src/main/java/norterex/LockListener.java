/*
 * Locks the log frame's main panel and shows a busy indicator for the span of a task, then
 * restores both. Both methods must run on the UI thread and are expected in start/end pairs.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

class LockListener implements FrameLock {
   final LogFrame owner;

   LockListener(LogFrame owner) {
      this.owner = owner;
   }

   public void onStart() {
      GuiTheme.checkUiThread();
      if (this.owner.isDisposed()) {
         LogFrame.LOGGER.debug("Ignore lock()-request as frame has already been disposed.");
      } else {
         // Nested starts are not allowed: the panel must not already be locked.
         Assertions.assertTrue(!this.owner.mainPanel.isLocked());
         this.owner.mainPanel.setLocked(true);
         this.owner.busyIndicator.show("Please wait");
      }
   }

   public void onEnd() {
      GuiTheme.checkUiThread();
      Assertions.assertTrue(this.owner.mainPanel.isLocked());
      // The indicator is hidden even on a disposed frame; only unlocking is skipped then.
      this.owner.busyIndicator.hide();
      if (!this.owner.isDisposed()) {
         this.owner.mainPanel.setLocked(false);
      }

   }
}
