package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

class TreeEventHandler implements RepositoryStateListener {

   final ChangeTreeModel model;

   final SelectionHandler2 handler;

   TreeEventHandler(final SelectionHandler2 handler, final ChangeTreeModel model) {
      this.handler = handler;
      this.model = model;
   }

   public void onEvent(@NotNull final RepositoryEvent event) {
   }

   public void onStateChanged(@NotNull final RepositoryStateEvent event) {
      GuiTheme.runAsync(new DeferredRefresh3(this));
   }

   public void onStatus(@NotNull final RepositoryStatusEvent event) {
   }

   public void onChange(@NotNull final RepositoryEvent event, @NotNull final RepositoryChange change) {
   }
}
