/*
 * Repository listener that acts only on file changes, posting DeferredRefresh3 through
 * GuiTheme.runAsync so that the forced selection refresh runs later instead of inside the event
 * callback. Change begin, status and change end events are ignored.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

class TreeEventHandler implements RepositoryEventListener {

   final ChangeTreeModel model;

   final SelectionHandler2 handler;

   TreeEventHandler(final SelectionHandler2 handler, final ChangeTreeModel model) {
      this.handler = handler;
      this.model = model;
   }

   public void onChangeBegin(@NotNull final ChangeEvent event) {
   }

   public void onFileChanged(@NotNull final FileEvent event) {
      GuiTheme.runAsync(new DeferredRefresh3(this));
   }

   public void onStatusChanged(@NotNull final StatusEvent event) {
   }

   public void onChangeEnd(@NotNull final ChangeEvent event, @NotNull final ActivityEvent change) {
   }
}
