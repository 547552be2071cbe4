/*
 * Keeps an SWT tool bar in step with an ActionHandler: rebuild disposes every item, lets the
 * ToolbarBuilder add fresh items through a new ToolBarAdapter, sets tool tips and lays out the
 * parent again; refresh asks the current adapter to update its items. updateAccelerators sets each
 * known action item's tool tip to its description, with its key stroke appended in parentheses
 * when there is one.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.KeyStroke;

/** The tool bar of a log window: built from its tool bar settings and the window's actions, with their accelerators in the tool tips. */
public final class LogToolbarManager {
  @NotNull
  private final ToolBar toolBar;
  @NotNull
  private final ToolbarBuilder toolbarBuilder;
  @NotNull
  private final ActionHandler actions;
  @NotNull
  private ToolBarAdapter adapter;

  public LogToolbarManager(@NotNull ToolBar toolBar, @NotNull ToolbarBuilder toolbarBuilder, @NotNull ActionHandler actions) {
    this.toolBar = toolBar;
    this.toolbarBuilder = toolbarBuilder;
    this.actions = actions;
    // Replaced on every rebuild, so refresh always reaches the adapter that owns the current
    // items.
    this.adapter = new ToolBarAdapter(toolBar, false);
  }

  @NotNull
  public ToolbarBuilder getToolbarBuilder() {
    return toolbarBuilder;
  }

  public void rebuild() {
    for (ToolItem item : toolBar.getItems()) {
      item.dispose();
    }
    // A new adapter for the emptied tool bar; the old one would still refer to the disposed items.
    adapter = new ToolBarAdapter(toolBar, false);
    toolbarBuilder.add(adapter, actions);
    updateAccelerators();
    toolBar.getParent().layout();
  }

  public void refresh() {
    adapter.refresh();
  }

  public void updateAccelerators() {
    for (ToolItem item : toolBar.getItems()) {
      // Only items whose data is an ActionId known to the handler get a tool tip here; other items
      // keep theirs.
      if (!(item.getData() instanceof ActionId)) {
        continue;
      }
      final ActionItem actionItem = actions.getItem((ActionId) item.getData());
      if (actionItem == null) {
        continue;
      }
      final ContentComponent action = actions.getAction((ActionId) item.getData());
      final int accelerator = actionItem.getAccelerator();
      // The action's own key stroke wins; the item's accelerator is used only when that is missing
      // and the accelerator is non-zero. Example: SWT.MOD1 | 'S' splits into the modifier bits
      // SWT.MOD1 and the key 'S'.
      KeyStroke key = action != null ? action.getKeyStroke() : null;
      if (key == null && accelerator != 0) {
        key = KeyStroke.of(accelerator & SWT.MODIFIER_MASK, accelerator & ~SWT.MODIFIER_MASK);
      }
      item.setToolTipText(key != null ? actionItem.getDescription() + " (" + key + ")" : actionItem.getDescription());
    }
  }
}
