/*
 * Ignores the delivered SelectEvent and queues the stored action through GuiTheme.invokeLater
 * instead of running it directly.
 */
package norterex;

import com.miratra.common.gui.Callback;
import com.miratra.richtext.gui.GuiTheme;

class RunOnSelectListener implements Callback<SelectEvent> {

    final Runnable action;
    final OptionsDialog owner;

    RunOnSelectListener(OptionsDialog owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    public void onComplete(SelectEvent source) {
        GuiTheme.invokeLater(this.action);
    }

}
