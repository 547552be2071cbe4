/*
 * Builds the finish-feature form and preselects its options from stored preferences. On confirm,
 * it copies the choices into package-visible fields and stores them back as preferences.
 * FeatureFinishOperation later reads those fields, so saveSettings must run before the operation
 * does. The message panel starts with the held message, or with a generated 'Finish' text when
 * none is held.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.GuiUtils;
import com.miratra.richtext.gui.ParentComponent;
import com.miratra.richtext.gui.RadioGroup;

/** The Git-Flow "Finish Feature" dialog: merge, squash or rebase the feature into develop. */
final class FeatureFinishDialog extends AbstractDialog {

  @NotNull
  private final RefName2 feature;
  /**
   * Shared holder for the commit message. It is read here for the default text, and the operation
   * sets and clears it.
   */
  @NotNull
  final ResultHolder messageHolder;
  private final boolean remoteEnabled;
  /**
   * When non-null, the rebase option is disabled and this text becomes its hint. The stored rebase
   * preference is then neither read nor written.
   */
  @Nullable
  private final String rebaseProblem;
  /**
   * Default for the rebase option when no rebase preference is stored.
   */
  private final boolean rebaseSuggested;
  @NotNull
  private final GitFlowConfig flowConfig;
  @NotNull
  private final CommitMessagePanel messagePanel;
  @NotNull
  private final PreferenceStore preferences;
  private RadioOption mergeOption;
  private RadioOption squashOption;
  private RadioOption rebaseOption;
  private EnterpriseCheckBox deleteBox;
  private EnterpriseCheckBox pushBox;
  /**
   * These five fields are the dialog's result: saveSettings fills them and FeatureFinishOperation
   * reads them.
   */
  String commitMessage;
  boolean rebase;
  boolean squash;
  boolean deleteBranch;
  boolean pushResults;

  FeatureFinishDialog(@NotNull RefName2 feature, @NotNull ResultHolder messageHolder, boolean remoteEnabled, @Nullable String rebaseProblem, boolean rebaseSuggested, @Nullable String branchName, @NotNull GitFlowConfig flowConfig, @NotNull CommitMessagePanel messagePanel, @NotNull PreferenceStore preferences, @NotNull ParentComponent sizes, @NotNull OwnerWindow owner) {
    // The second argument reads 'Finish a feature' when a branch name is given and 'Finish current
    // feature' when it isn't.
    super(268437616, "Finish " + (branchName != null ? "a" : "current") + " feature", buildDescription(branchName, flowConfig), Icons.getFeatureFinishIcon(), owner);
    this.feature = feature;
    this.messageHolder = messageHolder;
    this.remoteEnabled = remoteEnabled;
    this.rebaseProblem = rebaseProblem;
    this.rebaseSuggested = rebaseSuggested;
    this.flowConfig = flowConfig;
    this.messagePanel = messagePanel;
    this.preferences = preferences;
    // Minimum size comes from the stored sizes under 'feature.finish', with 550 passed as the
    // default.
    this.setMinSize(sizes.getSize("feature.finish", 550));
    this.setTitle("Finish Feature");
    this.getButtonBar().setOkText("Finish");
  }

  /** Shows the dialog; the task runs once the user confirmed it. */
  public void setOnComplete(@NotNull AbstractTask task) {
    this.open(task);
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    Composite panel = GuiUtils.createPanel(parent);
    Control messageControl = this.messagePanel.createControlWithEvent(null, panel);
    // Starts the panel with the held message, or with the generated text when the holder is empty.
    this.messagePanel.setMessage(this.getDefaultMessage());
    String develop = this.flowConfig.getDevelopBranch();
    RadioGroup group = new RadioGroup();
    this.mergeOption = new RadioOption("Merge into '" + develop + "'", group, panel);
    this.squashOption = new RadioOption("Squash commits into one commit on '" + develop + "'", group, panel);
    TooltipText rebaseHint = new TooltipText();
    this.rebaseOption = new RadioOption("Rebase onto '" + develop + "'", group, rebaseHint, panel);
    if (this.rebaseProblem != null) {
      rebaseHint.setText(this.rebaseProblem);
    }
    // Rebase can be selected only when there is no problem text.
    this.rebaseOption.setEnabled(this.rebaseProblem == null);
    this.deleteBox = new EnterpriseCheckBox("Delete feature branch", panel);
    this.pushBox = new EnterpriseCheckBox("Fetch latest '" + develop + "' commits, push results and remove remote feature branch", panel);
    // Preselection order: rebase if allowed and preferred (the stored value, or rebaseSuggested
    // when none is stored), then squash if stored as true, otherwise merge. For example, with a
    // rebase problem and squash stored as true, squash is chosen.
    if (this.rebaseProblem == null && this.preferences.getBoolean("feature.finish.rebase", this.rebaseSuggested)) {
      this.rebaseOption.select();
    } else if (this.preferences.getBoolean("feature.finish.squash", false)) {
      this.squashOption.select();
    } else {
      this.mergeOption.select();
    }
    // Delete starts checked when nothing is stored.
    this.deleteBox.setSelected(this.preferences.getBoolean("feature.finish.deleteBranch", true));
    this.pushBox.setEnabled(this.remoteEnabled);
    // Without a remote, push is disabled and unchecked whatever the preference says.
    this.pushBox.setSelected(this.remoteEnabled && this.preferences.getBoolean("feature.finish.push", true));
    // One listener watches the message and all five options, and it is fired once after binding so
    // it also runs for the preselected state.
    ChangeListener listener = ChangeListener.create();
    this.messagePanel.bindCommand(listener);
    this.mergeOption.addListener(listener);
    this.squashOption.addListener(listener);
    this.rebaseOption.addListener(listener);
    this.deleteBox.addListener(listener);
    this.pushBox.addListener(listener);
    listener.fire();
    // Layout order: message, then the three radio options, a spacing, then the two checkboxes.
    FormBuilder layout = new FormBuilder(panel);
    layout.beginForm();
    layout.addRow(messageControl, layout.getLabelColumn(), 0);
    layout.nextRow();
    layout.addRow(this.mergeOption.getControl(), layout.getFieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.addRow(this.squashOption.getControl(), layout.getFieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.addRow(this.rebaseOption.getControl(), layout.getFieldColumn(), 0, true, true, true, false);
    layout.addSpacing();
    layout.addRow(this.deleteBox.getControl(), layout.getFieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.addRow(this.pushBox.getControl(), layout.getFieldColumn(), 0, true, true, true, false);
    return panel;
  }

  @Override
  protected void saveSettings() {
    // The operation reads these fields rather than the widgets.
    this.commitMessage = this.messagePanel.getMessage();
    this.rebase = this.rebaseOption.isSelected();
    this.squash = this.squashOption.isSelected();
    this.deleteBranch = this.deleteBox.isSelected();
    this.pushResults = this.pushBox.isSelected();
    // With a rebase problem, the option was disabled and never selected. Skipping the save keeps
    // that forced false from overwriting the stored choice.
    if (this.rebaseProblem == null) {
      this.preferences.setBoolean("feature.finish.rebase", this.rebase);
    }
    this.preferences.setBoolean("feature.finish.squash", this.squash);
    this.preferences.setBoolean("feature.finish.deleteBranch", this.deleteBranch);
    // Likewise, the push preference is kept when the box was disabled because there is no remote.
    if (this.pushBox.isEnabled()) {
      this.preferences.setBoolean("feature.finish.push", this.pushResults);
    }
    super.saveSettings();
  }

  @NotNull
  public FlowOperation createFinishOperation(@NotNull RepositoryItem selection, @NotNull GitFlowConfig config, @NotNull RefName2 branch) {
    // The confirmation uses this dialog's title and owner window.
    FastForwardConfirmation confirmation = new FastForwardConfirmation(this.getDialogTitle(), this.getOwner());
    // The operation keeps this dialog and reads its result fields when it runs.
    return new FeatureFinishOperation(this, selection, config, branch, confirmation);
  }

  @NotNull
  private String getDefaultMessage() {
    String message = (String) this.messageHolder.get();
    // The fallback is 'Finish ' plus the feature name as returned by
    // FeatureFinish.stripBranchPrefix.
    return message != null ? message : "Finish " + FeatureFinish.stripBranchPrefix(this.feature, this.flowConfig);
  }

  @NotNull
  private static String buildDescription(@Nullable String branchName, @NotNull GitFlowConfig config) {
    StringBuilder builder = new StringBuilder();
    builder.append("Choose how to finish the ");
    if (branchName != null) {
      builder.append("feature branch '");
      builder.append(branchName);
      builder.append("'");
    } else {
      builder.append("current feature");
    }
    builder.append(". This operation will integrate the feature into the '");
    builder.append(config.getDevelopBranch());
    builder.append("' branch.");
    return builder.toString();
  }
}
