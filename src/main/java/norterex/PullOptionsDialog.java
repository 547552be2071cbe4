/*
 * Asks how to pull for a repository whose pull mode is not yet settled, then runs a continuation.
 * showIfNeeded skips the dialog for repositories that are up to date or track an SVN branch.
 * Otherwise it opens the dialog with an ApplyPullOptionsJob, which reads the rebaseSelected and
 * rememberSelected fields that onOk fills. The settingsStore listener exists only during
 * initShell, while the base setup builds the radios and the remember checkbox.
 */
package norterex;

import com.miratra.richtext.gui.RadioGroup;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.WrappingLabel;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class PullOptionsDialog extends CheckboxItem {

    private RadioOption rebaseOption;
    private Button rememberCheckbox;
    private ChangeListener settingsStore;
    boolean rebaseSelected;
    boolean rememberSelected;

    public static void showIfNeeded(@NotNull PullState state, @NotNull RepositoryInfo repo, @NotNull OwnerWindow owner, Runnable runnable) {
        if (state == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (repo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (owner == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        GuiTheme.install();
        try {
            // Read before the SVN check, so a failure here also shows an error and stops.
            boolean upToDate = state.isUpToDate();
            // SVN-tracking repositories whose mode is not REBASE are switched to rebase, then
            // continue without asking.
            if (repo.tracksSvnBranch() && state.getMode((RefName2) null, (RefName2) null) != PullMode.REBASE) {
                state.setMode(PullMode.REBASE);
                state.setPending(false);
                runnable.run();
                return;
            }

            if (upToDate) {
                runnable.run();
                return;
            }
        } catch (AppException e) {
            ErrorDialogs.showError(e, false, owner);
            return;
        }

        PullOptionsDialog dialog = new PullOptionsDialog(owner);
        dialog.open(new ApplyPullOptionsJob(dialog, state, repo, runnable, owner));
    }

    private PullOptionsDialog(@NotNull OwnerWindow owner) {
        super(268437600, "Configure how to pull", "Specify whether to merge or rebase on Pull for the current repository.", null, owner);
        if (owner == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.setTitle("Configure Pull");
            this.setLabel("Configure");
        }
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        else {
            Composite composite = com.miratra.richtext.gui.CompositeUtils.createPanel(parent);
            RadioGroup group = new RadioGroup();
            this.rebaseOption = new RadioOption("Rebase", group, composite);
            RadioOption mergeOption = new RadioOption("Merge", group, composite);
            this.rebaseOption.addChangeListener(this.settingsStore);
            mergeOption.addChangeListener(this.settingsStore);
            // Rebase starts selected.
            this.rebaseOption.select();
            FormBuilder form = new FormBuilder(composite);
            form.startLayout();
            form.startRow();
            form.nextColumn();
            form.endRow();
            form.nextColumn();
            form.startSection();
            form.nextColumn();
            form.endRow();
            form.nextColumn();
            form.startSection();
            form.nextColumn();
            form.endRow();
            form.nextColumn();
            // Each option spans two columns and is followed by its explanatory label, wrapped at
            // 400.
            form.add(this.rebaseOption.getControl(), 0, 0, 1, 2, true, true, true, false);
            form.add(WrappingLabel.create("Rebasing gives a clean linear history and is recommended in general.", GuiTheme.current().getTextColor(), 400, composite), 2, 1);
            form.add(mergeOption.getControl(), 4, 0, 1, 2, true, true, true, false);
            form.add(WrappingLabel.create("Merging produces additional 'merge'-commits and is not recommended. It might however be a convention of your repository (ask the maintainer to find out).", GuiTheme.current().getTextColor(), 400, composite), 6, 1);
            if (composite == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return composite;
            }
        }
    }

    @Override
    protected void initShell(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.settingsStore = ChangeListener.create();
            super.initShell(shell);
            this.settingsStore.fire();
            // Cleared after firing, so it is usable only while the base shell setup runs.
            this.settingsStore = null;
        }
    }

    @Override
    protected void addButtons(@NotNull ItemBuilder items) {
        if (items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.rememberCheckbox = items.add("Remember as default for other repositories");
            this.settingsStore.attach(this.rememberCheckbox);
            super.addButtons(items);
        }
    }

    @Override
    protected void onOk() {
        // The choices are copied into fields before super.onOk, so ApplyPullOptionsJob can read
        // them after the dialog closes.
        this.rebaseSelected = this.rebaseOption.isSelected();
        this.rememberSelected = this.rememberCheckbox.getSelection();
        super.onOk();
    }
}
