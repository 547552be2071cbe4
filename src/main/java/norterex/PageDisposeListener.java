package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

// When the content of a browser page goes away, its panel stops loading.
final class PageDisposeListener implements Listener {

  private final SettingsPage page;

  PageDisposeListener(@NotNull SettingsPage page) {
    this.page = page;
  }

  @Override
  public void handleEvent(Event event) {
    page.owner.dispose();
  }
}
