/*
 * Dialog page for choosing changed files to remove from the repository, with an option to also
 * delete the local files. The chooser lists every changed file, and its listener shows a hint
 * whenever nothing is selected. The checkbox starts from the shared CheckboxState but is disabled
 * and cleared when any file is missing. onApply captures the selection and checkbox state for
 * callers to read after closing. onHidden writes the checkbox back to the shared state on every
 * close.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.DialogSettingsProvider;
import com.miratra.common.gui.GuiUtils;

final class RemoveFilesPage extends CheckboxItem implements com.miratra.richtext.gui.ChangeListener<ChooserPanel> {

    private final ChangedFileList changedFiles;
	private final ChooserPanel chooser;
	private final CheckboxState checkbox;
	private PathKeyedSet selection;
	private EnterpriseCheckBox checkBox;
	private boolean checkedOnClose;

    public RemoveFilesPage(@NotNull ChangedFileList changedFiles, @NotNull DialogSettingsProvider conf, @NotNull CheckboxState checkbox, @NotNull OwnerWindow wnd) {
        super(268437616, "Remove files from the repository", "Select the files you want to remove from the repository or working directory.", Icons.getRemoveIcon(), wnd);
        this.changedFiles = changedFiles;
        this.checkbox = checkbox;
        this.chooser = new ChooserPanel(ChangeNodeImageProvider.INSTANCE);
        this.chooser.setListener(this);
        this.setTitle(RemoveDialogTexts.getRemoveTitle());
        this.getOkButton().setText(RemoveDialogTexts.getRemoveButtonText());
        // Restores saved dialog settings stored under the "hg.remove" key.
        this.applySettings(conf.getSettings("hg.remove"));
    }

    public void onChanged(ChooserPanel source) {
        // An empty chooser sets the hint; any selection clears the message by passing null.
        this.setMessage(source.isEmpty() ? "Select at least one file to remove from the repository." : null);
    }

    @Override
    @NotNull
    protected Control createContents(@NotNull Composite parent) {
        Composite panel = GuiUtils.createPanel(parent);
		Control franchiseGroup = this.chooser.createControl(200, 400, null, panel);
        this.checkBox = new EnterpriseCheckBox(RemoveDialogTexts.getDeleteLocalFilesTitle(), panel);
        this.chooser.update(this.changedFiles, FileFilter.ALL);
        // When any file is already missing, deleting local copies is not offered and the box is
        // forced off; onHidden then stores that false in the shared state too.
        if (this.changedFiles.containsAny(Collections.singleton(FileState.MISSING))) {
            this.checkBox.setEnabled(false);
            this.checkBox.setChecked(false);
        } else {
            this.checkBox.setEnabled(true);
            this.checkBox.setChecked(this.checkbox.isChecked());
        }

        this.chooser.setListener(this);
        // Called directly once so the message matches the initial contents before the user changes
        // anything.
        this.onChanged(this.chooser);
        ChangeListener listener = ChangeListener.create();
        this.checkBox.addListener(listener);
        listener.fire();
        FormBuilder formBuilder = new FormBuilder(panel);
        formBuilder.begin();
        formBuilder.columns();
        formBuilder.rows();
        formBuilder.margins();
        formBuilder.add(franchiseGroup, 0, 0);
        formBuilder.add(this.checkBox.getControl(), 2, 0, 1, 1, true, true, true, false);

        return panel;
    }

    @Override
    protected void onApply() {
        this.selection = this.chooser.getSelection();
        this.checkedOnClose = this.checkBox.isChecked();
        super.onApply();
    }

    @Override
    protected void onHidden(int returnCode) {
        // Ignores returnCode, so the remembered checkbox choice is stored even when removal was
        // not confirmed.
        this.checkbox.setChecked(this.checkBox.isChecked());
        super.onHidden(returnCode);
    }

	/**
	 * Null until onApply has run; likewise isCheckedOnClose is false until then.
	 */
	public PathKeyedSet getSelection() {
		return this.selection;
	}

	public boolean isCheckedOnClose() {
		return this.checkedOnClose;
	}
}
