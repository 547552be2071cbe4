/*
 * Wraps an external-tool controller as an action on a repository view. The constructor builds the
 * controller from the tool, filter source and window, copies the tool's name and keystroke, and
 * registers with the view. Each state refresh pushes the view's current repository and node
 * selection into the controller and takes its enabled flag. Applying the update runs the
 * controller.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryNode2 extends ViewAction<RepositoryView> implements Disposable {
	private final ExternalToolAction controller;

	public RepositoryNode2(ExternalEditorTool tool,
						   RepositoryView view,
						   FilterContext filter,
						   CompareCallbacks changeDetails) {
		super(view, filter);

		controller = new ExternalToolAction(tool, filter.getSource(), changeDetails, filter.getWindow());
		setText(tool.getName());
		setKeystroke(tool.getKeystroke());
		view.addListener(this);
	}

	/**
	 * Removes this action from the view's listeners, undoing the registration made in the
	 * constructor.
	 */
	@Override
	public void refresh() {
		((RepositoryView) getView()).removeListener(this);
	}

	@Override
	public ContentComponent getAction() {
		return this;
	}

	@Override
	protected boolean refreshState(@NotNull RepositoryView panel) {
		RepositorySelection repo = panel.getRepositorySelection();
		NodeSelection nodes = panel.getNodeSelection();
		controller.setSelection(repo.getRepository(), nodes.getNodes());
		return controller.isEnabled();
	}

	@Override
	protected void applyUpdate(@NotNull RepositoryView panel) {
		controller.perform();
	}
}
