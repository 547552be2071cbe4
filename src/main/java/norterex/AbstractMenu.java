package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/** A menu of the application: its title, what choosing the title does, and how it fills its drop-down. */
abstract class AbstractMenu {
  @NotNull
  private final String title;

  protected AbstractMenu(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  public abstract void perform();

  public abstract void populate(@NotNull Menu menu, @NotNull UpdateSettings updateSettings);

  /** Fills the placeholder with the configured external tools; without a selected file they can not be started. */
  @NotNull
  protected final ActionInfo createContext(@NotNull String placeholder, @NotNull ToolLookup tools, @NotNull UpdateSettings updateSettings) {
    final ActionInfo info = new ActionInfo();
    info.put(placeholder, menu -> {
      for (ExternalEditorTool tool : tools.getTools()) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(tool.getLabel());
        item.setEnabled(false);
      }
    });
    return info;
  }
}
