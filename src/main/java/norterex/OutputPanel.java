/*
 * Owns the output pane's model and widgets and drives them through a run: createPopup builds the
 * pane, createTask adds a session on the UI thread, startBusy and stopBusy enable and clear the
 * view, and a busy listener swaps the cursor. The view and toolBar fields are filled in by
 * OutputPane, so methods that touch them need the pane's content created first.
 */
package norterex;

import com.miratra.richtext.gui.KeyModifiers;
import com.miratra.richtext.gui.PaneHandler;
import com.miratra.richtext.gui.ToolPane;
import com.miratra.richtext.gui.UiThread;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class OutputPanel {
  final ToolbarModel model;

  final Availability availability;
  ToolPane popup;
  NodeTree view;
  ToolBar toolBar;

  public static void addClearButton(@NotNull ActionId id, @NotNull ActionRegistry registry, @NotNull MenuBuilder model) {
    // Registers the clear action with its label, description, accelerator 8 under the primary
    // modifier and its icon, then adds the action to the menu.
    registry.register(id, "Clear Output", "Clear output pane.").setAccelerator(8, KeyModifiers.PRIMARY).setIcon(Icons.getSmallClearIcon());
    model.add(id);
  }

  public OutputPanel(@NotNull Availability availability) {
    model = new ToolbarModel();
    this.availability = availability;
  }

  public @NotNull ContentComponent getOutputPanel() {
    return model.getComponent();
  }

  public void attachMenu(Menu parent) {
    view.fillMenu(parent);
  }

  public ToolPane createPopup(String helpId, PaneHandler handler) {
    popup = new OutputPane(this, helpId, MenuLabels.getOutputLabel(), handler);
    return popup;
  }

  public @NotNull TaskResult createTask(@NotNull TaskInfo request) {
    // Runs the factory on the UI thread and casts its result, which is TaskResult.NONE when the
    // view is already disposed.
    return (TaskResult)UiThread.call(new RefreshTaskFactory(this, request));
  }

  public void installToolBar(ToolbarBuilder toolbarModel, ActionHandler service) {
    toolbarModel.add(new ToolBarAdapter(toolBar, false), service);
  }

  public void startBusy() {
    view.setEnabled(true);
  }

  public void stopBusy() {
    // Clears the model before disabling, so the view is left both empty and inert.
    model.clear();

    view.setEnabled(false);
  }

  public void bindBusyIndicator(@NotNull ProgressMonitor indicator) {
    indicator.addListener(new BusyCursorListener(this, indicator));
  }
}
