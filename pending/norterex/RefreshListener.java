package norterex;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.Listener;

class RefreshListener implements Listener<CommentSource> {
	final LogFrame owner;

	RefreshListener(LogFrame owner) {
		this.owner = owner;
	}

	public void onChange(CommentSource source) {
		GuiTheme.asyncExec(new DeferredRefresh(this));
	}
}
