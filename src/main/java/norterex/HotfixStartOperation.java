/*
 * Hotfix naming dialog with a fetch option; on confirmation it starts the hotfix with the entered
 * name and the fetch choice.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.WindowSettings;

class HotfixStartOperation extends FetchingRefDialog {

  @SuppressWarnings("unused")
  @NotNull
  final HotfixStartAction action;

  HotfixStartOperation(HotfixStartAction action, String prefix, Set existingNames, ResultHolder nameSource, String defaultName, String hotfixBranch, String hotfixRefName, String title, String fetchBranch, PreferenceStore preferences, String fetchKey, boolean fetch, Image bigIcon, WindowSettings dialogSettings, OwnerWindow owner) {
    super(prefix, existingNames, nameSource, defaultName, hotfixBranch, hotfixRefName, title, fetchBranch, preferences, fetchKey, fetch, bigIcon, dialogSettings, owner);
    this.action = action;
  }

  @Override
  protected void performCreate(@NotNull GitFlowActionFactory factory) throws AppException {
    // name and fetch are inherited fields. A new FastForwardConfirmation reuses this dialog's
    // title and owner for any prompt during the start.
    factory.createFinishAction().startHotfix(this.name, this.fetch, new FastForwardConfirmation(this.getDialogTitle(), this.getOwner()));
  }
}
