/*
 * Popup menu holder whose menu is a File menu built from action ids in groups divided by
 * separators: open, changes, log and annotate; commit; stage, unstage, index editor, ignore and
 * assume-unchanged; conflict solver and resolve; discard, remove and delete; copying the name and
 * paths; and directory selection. Item order follows the add calls.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

public final class FileMenu extends PopupMenuHolder {
	public FileMenu(ActionHandler appCtx, ToolLookup tools, AbstractTabPage settings, Shell shell) {
		super(appCtx, tools, settings, shell, true);
	}

	@Override
	protected MenuBuilder createMenu() {
		MenuBuilder model = new MenuBuilder("File");
		model.add(ActionIds.open);
		model.add(ActionIds.showChanges);
		model.add(ActionIds.log);
		model.add(ActionIds.annotate);

		model.addSeparator();
		model.add(ActionIds.commit);

		model.addSeparator();
		model.add(ActionIds.stage);
		model.add(ActionIds.unstage);
		model.add(ActionIds.indexEditor);
		model.add(ActionIds.ignore);
		model.add(ActionIds.assumeUnchangedToggle);

		model.addSeparator();
		model.add(ActionIds.conflictSolver);
		model.add(ActionIds.resolve);

		model.addSeparator();
		model.add(ActionIds.discard);
		model.add(ActionIds.remove);
		model.add(ActionIds.delete);

		model.addSeparator();
		model.add(ActionIds.copyName);
		model.add(ActionIds.copyPath);
		model.add(ActionIds.copyRelativePath);

		model.addSeparator();
		model.add(ActionIds.selectDirectory);
		return model;
	}
}
