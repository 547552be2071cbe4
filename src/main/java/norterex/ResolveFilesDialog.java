/*
 * Dialog that lists the files found for resolving in a checkable list, where the user picks which
 * ones to mark resolved. The ChooserPanel reports each change back through onChanged, which sets
 * an error message while nothing is selected. On confirmation, loadData copies the panel's
 * selection, which ResolveDialogCallback then reads through getSelection.
 */
package norterex;

import com.miratra.richtext.gui.DialogStateStore;
import com.miratra.richtext.gui.Panels;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveFilesDialog extends CheckboxItem implements com.miratra.richtext.gui.ChangeListener {

	private final ChangedFileList result;
	private final ChooserPanel fileList;

	private PathKeyedSet selection;

	public ResolveFilesDialog(@NotNull ChangedFileList result,
                              @NotNull DialogStateStore strings,
                              @NotNull OwnerWindow windowController) {
		super(268437616,
                "Mark files resolved",
                "Select the files you want mark as resolved.", null, windowController);
		this.result = result;

		this.fileList = new ChooserPanel(ChangeNodeImageProvider.INSTANCE);
		// The dialog is registered before the control exists; createControl registers it again
		// after the list is filled.
		this.fileList.setListener(this);

		setWindowTitle(ResolveStrings.getName());
		getOkButton().setText(ResolveStrings.getButtonLabel());
		applyState(strings.getDefaultState("hg.resolve"));
	}

	public void updateMessage(final ChooserPanel panel) {
		setErrorMessage(panel.isEmpty() ? "Select at least one file to resolve."
                : null);
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		final Composite panel = Panels.create(parent);

		final Control fileListRoot = fileList.createControl(200, 400,
                null, panel);
		this.fileList.update(result,
                FileFilter.NONE);
		this.fileList.setListener(this);

		// Evaluates the message once for the initial contents, so an empty starting selection
		// shows the error without waiting for a change.
		updateMessage(fileList);

		final ChangeListener listener = ChangeListener.create();
		listener.fire();

		final FormBuilder builder = new FormBuilder(panel);
		builder.addGrowingColumn();
		builder.addGrowingRow();
		builder.place(fileListRoot, 0, 0);
		return panel;
	}

	@Override
	protected void loadData() {
		// getSelection returns null until this has run.
		selection = this.fileList.getSelection();
		super.loadData();
	}

	public PathKeyedSet getSelection() {
		return selection;
	}

	public void onChanged(final Object source) {
		this.updateMessage((ChooserPanel) source);
	}
}
