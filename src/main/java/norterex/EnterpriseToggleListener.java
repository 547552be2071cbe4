/*
 * Listens to the Enterprise checkbox and pushes its checked state into the enablement controller,
 * so the Enterprise section follows the checkbox.
 */
package norterex;

import com.miratra.richtext.gui.EnablementController;
import org.jetbrains.annotations.NotNull;

class EnterpriseToggleListener implements ConfigPanel {

  final EnablementController state;
  final GitHubAuthPanel panel;

  EnterpriseToggleListener(GitHubAuthPanel panel, EnablementController state) {
    this.panel = panel;
    this.state = state;
  }
  @Override
  public void onChange(@NotNull ChangeEvent event) {
    state.setEnabled(panel.enterpriseCheckbox.isChecked());
  }

}
