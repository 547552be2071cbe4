/*
 * Enables the Enterprise section's controls only while the panel's Enterprise checkbox is checked.
 */
package norterex;

import com.miratra.richtext.gui.EnablementController;

class EnterpriseOptionState extends EnablementController {

  final GitHubAuthPanel panel;

  EnterpriseOptionState(GitHubAuthPanel panel) {
    this.panel = panel;
  }
  @Override
  protected boolean computeEnabled() {
    return panel.enterpriseCheckbox.isChecked();
  }

}
