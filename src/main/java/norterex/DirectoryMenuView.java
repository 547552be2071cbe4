/*
 * Describes the popup menu titled "Directory". createMenu lists action ids in groups split by
 * separators, and createHandler maps the string key "reorder" to a disabled drag-and-drop hint
 * item. The "reorder" entry is listed only while the repository context reports isLoaded(), and
 * its key must match the one put into ActionInfo.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

public final class DirectoryMenuView extends PopupMenuHolder {

	private final AbstractRepositoryContext callbacks;

	public DirectoryMenuView(
			ActionHandler repository,
			AbstractRepositoryContext callbacks,
			ToolLookup owner,
			AbstractTabPage parent,
			Shell shell) {
		super(repository, owner, parent, shell, false);
		this.callbacks = callbacks;
	}

	@Override
	protected MenuBuilder createMenu() {
		MenuBuilder result = new MenuBuilder("Directory");
		result.add(ActionIds.open);
		result.add(ActionIds.log);
		result.addSeparator();
		result.add(ActionIds.commit);
		result.addSeparator();
		result.add(ActionIds.submoduleInit);
		result.add(ActionIds.submoduleReset);
		result.addSeparator();
		result.add(ActionIds.stage);
		result.add(ActionIds.unstage);
		result.add(ActionIds.add);
		result.add(ActionIds.ignore);
		result.add(ActionIds.resolve);
		result.addSeparator();
		result.add(ActionIds.remove);
		result.add(ActionIds.delete);
		result.addSeparator();
		result.add(ActionIds.fetch);
		result.add(ActionIds.push);
		result.add(ActionIds.sync);
		result.addSeparator();
		result.add(ActionIds.refresh);
		result.addSeparator();
		result.add(ActionIds.projectRemoveWorkingTree);
		result.add(ActionIds.projectEdit);
		// With isLoaded() false the menu ends at projectEdit, and the handler's "reorder" entry is
		// not referenced.
		if (callbacks.isLoaded()) {
			result.add("reorder");
		}
		return result;
	}

	@Override
	protected ActionInfo createHandler() {
		ActionInfo result = new ActionInfo();
		result.put("reorder", MenuCatalog.createDragDropItem("Reorder Repositories"));
		return result;
	}

}
