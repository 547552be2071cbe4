/*
 * Progress handle bound to one ProgressDialog: cancellation is read from the dialog's panel, and
 * refreshUi posts an EnableRefreshTask through GuiTheme.invokeLater.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

class DialogProgressHandle implements ProgressHandle {
    final ProgressDialog dialog;

    DialogProgressHandle(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void refreshUi() {
        GuiTheme.invokeLater(new EnableRefreshTask(this));
    }

    public boolean isEnabled() {
        return this.dialog.panel.isInputEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.dialog.panel.setInputEnabled(enabled);
    }

    @Override
    public boolean isCancelled() {
        return this.dialog.panel.isCancelled();
    }

    @Override
    public void setPaused(boolean paused) {
        // Pausing maps straight onto the panel's input flag: true enables input and false disables
        // it.
        this.setEnabled(paused);
    }
}
