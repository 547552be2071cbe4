/*
 * Tool pane that builds the output panel's widgets: a toolbar and a tree-table view inside a
 * frame. It writes the controls it creates back into the owning OutputPanel's fields, which the
 * panel's other methods then read, so those methods depend on this pane having built its toolbar
 * and content first.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.richtext.gui.ControlSizes;
import com.miratra.richtext.gui.FramedComposite;
import com.miratra.richtext.gui.PaneHandler;
import com.miratra.richtext.gui.ToolPane;
import com.miratra.richtext.gui.Widgets;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class OutputPane extends ToolPane {
  final OutputPanel owner;

  OutputPane(OutputPanel owner0, String helpId, String label, PaneHandler handler0) {
    super(helpId, label, handler0);
    owner = owner0;
  }

  @NotNull
  @Override
  protected Control createToolBar(@NotNull Composite parent) {
    // Stores the toolbar on the owner so installToolBar can wrap it later.
    owner.toolBar = Widgets.createToolBar(parent);
    return owner.toolBar;
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    FramedComposite frame = FramedComposite.create(parent);
    // The renderer draws nodes from the panel's toolbar model; the view starts disabled until
    // startBusy enables it.
    owner.view = TreeTableView.create(frame.getInner(), false, new Point(100, 50), new OutputNodeRenderer(owner.model));
    owner.view.bindMenu(owner.model.getComponent());
    owner.view.setHeaderVisible(false);
    owner.view.setEnabled(false);

    // Keeps the view control at least 100 by 50, the same point passed to create above.
    ControlSizes.setMinimumSize(owner.view.getControl(), new Point(100, 50));
    return frame.getOuter();
  }

  @Override
  protected Set<Control> getContentControls() {
    // Only the tree control counts as content, not the frame around it.
    return Collections.singleton(owner.view.getControl());
  }
}
