/*
 * Dialog that collects the options for finishing a hotfix: fetch, delete branch, tag, merge to
 * develop and push, plus a commit message. Checkbox defaults come from the preference store, and
 * the fetch and push boxes also depend on whether git-flow is configured for the repository.
 * saveSettings copies the choices into package-visible fields and writes most of them back to the
 * store. createOperation wraps the dialog in a HotfixFinishOperation that reads those fields, so
 * the operation is only meaningful after the settings are saved.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiUtils;
import com.miratra.common.gui.WindowSettings;

final class HotfixFinishDialog extends AbstractDialog {

  @NotNull
  private final RefName2 version;
  @NotNull
  final ResultHolder titleState;
  /**
   * Gates the fetch and push boxes: when false, both are disabled and unchecked.
   */
  private final boolean allowDelete;
  @NotNull
  private final GitFlowConfig branchModel;
  @NotNull
  private final CommitMessagePanel operationGroup;
  @NotNull
  private final PreferenceStore preferences;
  private EnterpriseCheckBox deleteBox;
  private EnterpriseCheckBox fetchBox;
  private EnterpriseCheckBox pushBox;
  private EnterpriseCheckBox tagBox;
  private EnterpriseCheckBox mergeBox;
  /**
   * These fields are filled by saveSettings and read by HotfixFinishOperation; hotfixBranchName
   * receives the message panel's text, not a branch name.
   */
  String hotfixBranchName;
  boolean deleteBranch;
  boolean fetchLatest;
  boolean pushResults;
  boolean createTag;
  boolean mergeToDevelop;

  public HotfixFinishDialog(@NotNull RefName2 version, ResultHolder titleState, boolean allowDelete, @NotNull GitFlowConfig branchModel, @NotNull CommitMessagePanel operationGroup, String branchName, @NotNull PreferenceStore preferences, @NotNull WindowSettings dialogSettings, @NotNull OwnerWindow owner) {
    // A non-null branchName switches the title and description from the current hotfix to the
    // named one, e.g. "Finish a hotfix" instead of "Finish current hotfix".
    super(268437616, "Finish " + (branchName != null ? "a" : "current") + " hotfix", buildDescription(branchName, branchModel), Icons.getBugfixFinishIcon(), owner);
    this.version = version;
    this.titleState = titleState;
    this.allowDelete = allowDelete;
    this.branchModel = branchModel;
    this.operationGroup = operationGroup;
    this.preferences = preferences;
    // Restores the saved bounds under the key "hotfix.finish", falling back to 550 by 380.
    this.setSize(dialogSettings.getBounds("hotfix.finish", 550, 380));
    this.setTitle("Finish Hotfix");
    this.getButtonBar().setOkLabel("Finish");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite composite) {
    Composite panel = GuiUtils.createPanel(composite);
    // The tag label and the default message both use the hotfix branch derived from version and
    // the branch model.
    RefName2 hotfixBranch = HotfixFinish.mapToHotfixBranch(this.version, this.branchModel);
    Control control = this.operationGroup.createControlWithEvent(null, panel);
    // Prefills the message kept in titleState from an earlier attempt; otherwise it uses "Finish "
    // plus the branch's local name.
    this.operationGroup.setMessage(this.getDefaultTitle(hotfixBranch));
    this.fetchBox = new EnterpriseCheckBox("Fetch latest '" + this.branchModel.getMasterBranch() + "' commits", panel);
    this.deleteBox = new EnterpriseCheckBox("Delete hotfix branch", panel);
    this.tagBox = new EnterpriseCheckBox("Create version tag '" + hotfixBranch.getLocalName() + "'", panel);
    this.mergeBox = new EnterpriseCheckBox("Merge to develop", panel);
    this.pushBox = new EnterpriseCheckBox("Push results and remove remote hotfix branch", panel);
    // Fetch has no stored preference: it is checked and enabled exactly when allowDelete is true.
    this.fetchBox.setState(this.allowDelete);
    this.fetchBox.setEnabled(this.allowDelete);
    this.deleteBox.setState(this.preferences.getBoolean("hotfix.finish.deleteBranch", true));
    this.tagBox.setState(this.preferences.getBoolean("hotfix.finish.tag", true));
    this.mergeBox.setState(this.preferences.getBoolean("hotfix.finish.performDevelopOperations", true));
    this.pushBox.setEnabled(this.allowDelete);
    // Push stays unchecked whenever it is disabled, whatever the stored preference says.
    this.pushBox.setState(this.allowDelete && this.preferences.getBoolean("hotfix.finish.push", true));
    ChangeListener listener = ChangeListener.create();
    this.operationGroup.bindCommand(listener);
    this.fetchBox.addChangeListener(listener);
    this.deleteBox.addChangeListener(listener);
    this.tagBox.addChangeListener(listener);
    this.mergeBox.addChangeListener(listener);
    this.pushBox.addChangeListener(listener);
    // Fired once after all widgets are wired, so the shared listener sees the initial state.
    listener.fire();
    // Lays out the message panel in the label column, then the five checkboxes in the field
    // column, one per row.
    FormBuilder layout = new FormBuilder(panel);
    layout.start();
    layout.add(control, layout.labelColumn(), 0);
    layout.nextRow();
    layout.add(this.fetchBox.getControl(), layout.fieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.add(this.deleteBox.getControl(), layout.fieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.add(this.tagBox.getControl(), layout.fieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.add(this.mergeBox.getControl(), layout.fieldColumn(), 0, true, true, true, false);
    layout.nextRow();
    layout.add(this.pushBox.getControl(), layout.fieldColumn(), 0, true, true, true, false);
    return panel;
  }

  @Override
  protected void saveSettings() {
    this.hotfixBranchName = this.operationGroup.getMessage();
    // fetchLatest is read but not written to the preferences, because its default comes only from
    // allowDelete.
    this.fetchLatest = this.fetchBox.isChecked();
    this.deleteBranch = this.deleteBox.isChecked();
    this.createTag = this.tagBox.isChecked();
    this.mergeToDevelop = this.mergeBox.isChecked();
    this.pushResults = this.pushBox.isChecked();
    this.preferences.setBoolean("hotfix.finish.deleteBranch", this.deleteBranch);
    this.preferences.setBoolean("hotfix.finish.tag", this.createTag);
    this.preferences.setBoolean("hotfix.finish.performDevelopOperations", this.mergeToDevelop);
    // The push preference is stored only when the box was enabled; otherwise an unconfigured
    // repository would overwrite the saved choice with its forced false.
    if (this.pushBox.isEnabled()) {
      this.preferences.setBoolean("hotfix.finish.push", this.pushResults);
    }

    // The superclass call runs after this dialog's own fields and preferences are written.
    super.saveSettings();
  }

  /**
   * Both helpers receive the dialog title and owner for any prompts they show during the finish.
   */
  public FlowOperation createOperation(RepositoryItem state, GitFlowConfig config, RefName2 branch) {
    FastForwardConfirmation confirmation = new FastForwardConfirmation(this.getDialogTitle(), this.getOwner());
    BooleanCheck check = new BranchCheck(this.getDialogTitle(), this.getOwner());
    return new HotfixFinishOperation(this, state, config, branch, confirmation, check);
  }

  private String getDefaultTitle(RefName2 branch) {
    String title = (String) this.titleState.get();
    return title != null ? title : "Finish " + branch.getLocalName();
  }

  /**
   * Example: branchName 'hotfix/1.2', master 'main' and develop 'develop' give "Choose how to
   * finish the hotfix branch 'hotfix/1.2'. This operation will merge the hotfix into the 'main'
   * and 'develop' branches."
   */
  private static String buildDescription(String branchName, GitFlowConfig model) {
    StringBuilder builder = new StringBuilder();
    builder.append("Choose how to finish the ");
    if (branchName != null) {
      builder.append("hotfix branch '");
      builder.append(branchName);
      builder.append("'");
    } else {
      builder.append("current hotfix");
    }

    builder.append(". This operation will merge the hotfix into the '");
    builder.append(model.getMasterBranch());
    builder.append("' and '");
    builder.append(model.getDevelopBranch());
    builder.append("' branches.");
    return builder.toString();
  }
}
