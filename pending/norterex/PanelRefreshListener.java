package norterex;

import com.miratra.common.gui.Listener;

class PanelRefreshListener implements Listener<ColorScheme> {
	final SelectionSource panel;
	final CommitsPanel owner;

	PanelRefreshListener(CommitsPanel owner, SelectionSource panel) {
		this.owner = owner;
		this.panel = panel;
	}

	public void changed(ColorScheme scheme) {
		this.panel.redraw();
	}
}
