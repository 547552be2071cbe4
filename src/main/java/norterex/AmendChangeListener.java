/*
 * Reacts to changes of the commit dialog's Amend box: when Amend is ticked and a preset message
 * exists, it fills the message field only if that field is empty.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AmendChangeListener implements ConfigPanel {
    final CommitDialog dialog;

    AmendChangeListener(CommitDialog commitDialog) {
        this.dialog = commitDialog;
    }

    public void onChange(@NotNull ChangeEvent event) {
        if (this.dialog.amendCheckBox.isSelected() && this.dialog.presetMessage != null) {
            this.dialog.commitPanel.setMessageIfEmpty(this.dialog.presetMessage);
        }
    }
}
