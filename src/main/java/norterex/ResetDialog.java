/*
 * Dialog that asks how a reset to a commit should treat the Index and working tree, offering three
 * radio choices and a checkbox. It preselects a choice from the mode stored in the reset model,
 * and on OK maps the chosen radio to a ResetMode kept for getSelectedMode. When the checkbox is
 * ticked, that mode is written back to the model, so the next dialog opens with it preselected. A
 * shared change listener exists only during initShell and is attached to the radios and the
 * checkbox.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.RadioGroup;
import com.miratra.richtext.gui.GuiLabels;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.common.gui.GuiUtils;

final class ResetDialog extends CheckboxItem {
  private final ResetModel model;

  private RadioOption indexRadio;
  private RadioOption treeRadio;
  private RadioOption headRadio;
  private Button keepIndexCheck;

  /**
   * Non-null only while super.initShell runs; createDialogArea and addButtons dereference it, so
   * they must be reached within that call.
   */
  private ChangeListener groupHolder;
  /**
   * Null until okPressed runs, so getSelectedMode is meant to be read only after OK.
   */
  private ResetMode selectedMode;

  public ResetDialog(@NotNull ResetModel resetModel, @NotNull OwnerWindow window) {
    super(268437600, "Reset to a commit", "Select how the Index and working tree should be handled.",
        Icons.getResetIcon(), window);
    this.model = resetModel;
    setHelpIcon(ResetTexts.getHelpIcon());
    getOkButton().setText(ResetTexts.getOkText());
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    final Composite panel = GuiUtils.createPanel(parent);

    final RadioGroup grp = new RadioGroup();

    this.indexRadio = new RadioOption(ResetTexts.getIndexText(), grp, panel);
    this.treeRadio = new RadioOption(ResetTexts.getTreeText(), grp, panel);
    this.headRadio = new RadioOption(ResetTexts.getHeadText(), grp, panel);

    final ResetMode para = this.model.getMode();
    // Null or mixed selects the index option; soft selects tree, hard selects head, and merge also
    // selects the index option.
    if (para != null && para != ResetMode.mixed) {
      if (para == ResetMode.soft) {
        this.treeRadio.select();
      } else if (para == ResetMode.hard) {
        this.headRadio.select();
      } else if (para == ResetMode.merge) {
        this.indexRadio.select();
      } else {
        // Any other mode value aborts building the dialog.
        throw new GraphException();
      }
    } else {
      this.indexRadio.select();
    }

    this.indexRadio.addChangeListener(this.groupHolder);
    this.treeRadio.addChangeListener(this.groupHolder);
    this.headRadio.addChangeListener(this.groupHolder);

    final FormBuilder form = new FormBuilder(panel);

    form.begin();

    form.spacer();
    form.newRow();
    form.spacerRight();
    form.newRow();
    form.spacerLeft();
    form.newRow();
    form.spacerRight();
    form.newRow();
    form.spacerLeft();
    form.newRow();
    form.spacerRight();
    form.newRow();

    form.add(this.indexRadio.getControl(), 0, 0, 1, 2, true, true, true, false);
    form.add(GuiLabels.create(ResetTexts.getIndexIcon(), GuiTheme.current().getLabelFont(), panel), 2, 1);

    form.add(this.treeRadio.getControl(), 4, 0, 1, 2, true, true, true, false);
    form.add(GuiLabels.create(ResetTexts.getTreeIcon(), GuiTheme.current().getLabelFont(), panel), 6, 1);

    form.add(this.headRadio.getControl(), 8, 0, 1, 2, true, true, true, false);
    form.add(GuiLabels.create(ResetTexts.getHeadIcon(), GuiTheme.current().getLabelFont(), panel), 10, 1);

    return panel;
  }

  @Override
  protected void initShell(@NotNull Shell shell) {
    this.groupHolder = ChangeListener.create();

    super.initShell(shell);

    // Disposed and cleared right after setup, so later reads of the field see null.
    this.groupHolder.dispose();
    this.groupHolder = null;
  }

  @Override
  protected void addButtons(@NotNull ItemBuilder builder) {
    this.keepIndexCheck = builder.checkbox(Strings2.keepIndexLabel());
    this.groupHolder.attach(this.keepIndexCheck);
    super.addButtons(builder);
  }

  @Override
  protected void okPressed() {
    if (this.indexRadio.isSelected()) {
      this.selectedMode = ResetMode.mixed;
    } else if (this.treeRadio.isSelected()) {
      this.selectedMode = ResetMode.soft;
    } else if (this.headRadio.isSelected()) {
      this.selectedMode = ResetMode.hard;
    } else {
      // Reached only if none of the three radios is selected.
      throw new GraphException();
    }

    // When unticked, the stored mode stays as it was, so the next preselection does not change.
    if (this.keepIndexCheck.getSelection()) {
      this.model.setMode(this.selectedMode);
    }

    super.okPressed();
  }

  @NotNull
  public ResetMode getSelectedMode() {
    return this.selectedMode;
  }
}
