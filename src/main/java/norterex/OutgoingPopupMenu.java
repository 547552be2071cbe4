/*
 * Builds the popup menu titled "Outgoing" anew on each showPopup call, filling the given SWT Menu
 * through MenuBuilder.build with the stored repository handler.
 */
package norterex;

import com.miratra.richtext.gui.MenuHost;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class OutgoingPopupMenu implements MenuHost {
	final ActionHandler repository;
	final MenuCatalog   owner;

	OutgoingPopupMenu(MenuCatalog owner, ActionHandler repository) {
		super();
		this.owner = owner;
		this.repository = repository;
	}

	public void showPopup(
			@NotNull Menu menu,
			Point globalPosition) {

		MenuBuilder builder = new MenuBuilder("Outgoing");
		builder.add(ActionIds.editCommitMessage);
		builder.add(ActionIds.squashCommits);
		builder.add("reorder");
		builder.addSeparator();
		builder.add(ActionIds.pushCommits);
		builder.addSeparator();
		builder.add(ActionIds.log);
		builder.addSeparator();
		builder.add(ActionIds.copyCommitMessage);
		builder.add(ActionIds.copyCommitId);

		ActionInfo info = new ActionInfo();
		// The "reorder" key listed above is resolved through this ActionInfo to a disabled
		// drag-and-drop hint, so the two strings must stay equal.
		info.put("reorder", MenuCatalog.createDragDropItem("Reorder Commits"));
		builder.build(repository, info, false, menu);
	}
}
