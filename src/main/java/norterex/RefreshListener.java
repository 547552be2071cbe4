/*
 * Turns comment source changes and explicit refresh calls into one deferred refresh queued on the
 * UI thread.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.ChangeListener;

class RefreshListener implements ChangeListener<CommentSource> {
	final LogFrame owner;

	RefreshListener(LogFrame owner) {
		this.owner = owner;
	}

	public void onChanged(CommentSource source) {
		GuiTheme.asyncExec(new DeferredRefresh(this));
	}

	/**
	 * Same as onChanged: queued, not run at once, so the busy check happens later, when the
	 * refresh runs.
	 */
	public void refresh() {
		GuiTheme.asyncExec(new DeferredRefresh(this));
	}
}
