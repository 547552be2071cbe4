/*
 * Updates a branch label's tooltip when related settings change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TooltipUpdater implements SettingListener {
  final ContentComponent owner;
  final BranchLabel label;

  TooltipUpdater(BranchLabel label, ContentComponent owner) {
    this.label = label;
    this.owner = owner;
  }

  public void onSettingChanged(@NotNull String name) {
    // Only the "ToolTip" and "Keystroke" settings cause the text to be fetched again from the
    // owner.
    if (name.equals("ToolTip") || name.equals("Keystroke")) {
      this.label.control.setToolTipText(this.owner.getTooltipText());
    }
  }
}
