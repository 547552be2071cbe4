/*
 * Dockable panel that supplies two arrangements of named views, a default one and a compact one.
 * Each root holds a group of directories, files and message, then the changes view, then a group
 * of branches, outgoing and output.
 */
package norterex;

import com.miratra.richtext.gui.DockablePanel;
import com.miratra.richtext.gui.DockingContext;
import com.miratra.shared.gui.Layouts;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class CommitLayoutPanel extends DockablePanel {
	public CommitLayoutPanel(@NotNull Composite parent, @NotNull DockingContext dockingContext)
	{
		super(parent, dockingContext);
	}

	@Override
	protected LayoutNode getDefaultLayout() {
		LayoutNode layout = Layouts.createRoot();

		LayoutNode empty = new LayoutNode();
		empty.addView("directories", 1, 1, true);
		empty.addView("files", 9, 2, true);
		empty.addView("message", 0, 0, false);
		layout.addGroup(empty);

		layout.addView("changes", 10, 1, true);

		// The same local is reused for the second group; the first group was already added to the
		// root.
		empty = new LayoutNode();
		empty.addView("branches", 1, 1, true);
		empty.addView("outgoing", 3, 0, true);
		empty.addView("output", 3, 0, true);
		layout.addGroup(empty);

		return layout;
	}

	/**
	 * Same views in the same order as the default layout; only the numbers and boolean flags
	 * differ. For example, message gets true here and the bottom group's views get false.
	 */
	@Override
	protected LayoutNode getCompactLayout() {
		LayoutNode layout = Layouts.createRoot();

		LayoutNode empty = new LayoutNode();
		empty.addView("directories", 0, 1, true);
		empty.addView("files", 7, 1, true);
		empty.addView("message", 1, 1, true);
		layout.addGroup(empty);

		layout.addView("changes", 10, 4, true);

		empty = new LayoutNode();
		empty.addView("branches", 1, 1, false);
		empty.addView("outgoing", 3, 0, false);
		empty.addView("output", 3, 0, false);
		layout.addGroup(empty);

		return layout;
	}
}
