/*
 * Ignores the delivered CommentSource and queues the stored action through GuiTheme.invokeLater
 * instead of running it inside the callback.
 */
package norterex;

import com.miratra.common.gui.Callback;
import com.miratra.richtext.gui.GuiTheme;

class RunOnCompleteListener implements Callback<CommentSource> {

    final Runnable action;
    final OptionsDialog owner;

    RunOnCompleteListener(OptionsDialog owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    public void onComplete(CommentSource source) {
        GuiTheme.invokeLater(this.action);
    }

}
