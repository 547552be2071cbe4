package norterex;

import org.jetbrains.annotations.NotNull;

/** Brings the actions of a log window up to date with what it shows: their handlers and the enabled tool bar items. */
public final class LogActionUpdater {
  @NotNull
  private final LogMainPanel mainPanel;
  @NotNull
  private final LogToolbarManager toolbarManager;

  public LogActionUpdater(@NotNull LogMainPanel mainPanel, @NotNull LogToolbarManager toolbarManager) {
    this.mainPanel = mainPanel;
    this.toolbarManager = toolbarManager;
  }

  public void update() {
    mainPanel.fireSelectionChanged();
    toolbarManager.refresh();
  }
}
