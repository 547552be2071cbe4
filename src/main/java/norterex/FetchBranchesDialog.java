/*
 * Modal dialog that lists remote branches in a multi-select table so the user can choose which to
 * fetch. The constructor copies the given set and sorts it by short name, and createContents fills
 * the table. validate refuses OK while nothing is selected. onOk replaces the stored list with the
 * selection, and getSelectedBranches returns that list to the OK task.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.DialogState;
import com.miratra.richtext.gui.RichTextGui;

final class FetchBranchesDialog extends BaseDialog {
	private SelectionSource table;
	private List branches;

	public FetchBranchesDialog(Set branches, RichTextGui gui, OwnerWindow ownerWindow) {
		super(268437616, "Fetch remote branches", "Select the branches to fetch from the remote repository.",
				Icons.getPullIcon(), ownerWindow);
		if (branches == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (gui == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (ownerWindow == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		// The set is copied into a list so it can be sorted; the caller's set is not modified.
		this.branches = new ArrayList(branches);
		Collections.sort(this.branches, new BranchComparator(this));

		setShell(MainWindow.getShell());
		getToolBar().setLabel("Fetch");
		addAction(gui.getAction("git.fetchMore", 400));
	}

	@Override
	protected Control createContents(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		table = new SelectionSource(false, parent);
		table.setLabelProvider(new BranchLabelProvider(this, "Branch"));
		table.enableMultiSelect();
		table.setColumnWidths(5, 200);

		table.setToolBar(getToolBar());
		// Any table change re-runs button enabling through DialogRefreshListener.
		table.addListener(new DialogRefreshListener(this));

		table.setItems(branches);
		table.refresh();
		return table.getControl();
	}

	@Override
	protected void validate() throws ValidationException {
		super.validate();

		if (table.getSelectionCount() == 0)
			throw new ValidationException();
	}

	@Override
	protected void onOk() {
		// From here on branches holds only the selection; an empty selection returns before
		// super.onOk, which skips the base OK handling.
		branches = table.getSelectedItems();
		if (branches.isEmpty()) {
			return;
		}
		super.onOk();
	}

	public void setOkTask(@NotNull AbstractTask task) {
		// The OK action calls the task's onClosed with OK, and show then opens the dialog modally,
		// so this single call both wires up and displays the dialog.
		setOkTask(() -> task.onClosed(AbstractTask.OK));
		show(DialogMode.MODAL);
	}

	@NotNull
	private ButtonBar getToolBar() {
		return getButtonBar();
	}

	private void addAction(@NotNull DialogState sizeState) {
		setSize(sizeState);
	}

	public List getSelectedBranches() {
		return branches;
	}

}
