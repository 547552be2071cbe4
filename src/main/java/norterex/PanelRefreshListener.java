/*
 * Repaints the given table whenever the color scheme changes, ignoring the new scheme value passed
 * in.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;

class PanelRefreshListener implements ChangeListener<ColorScheme> {
	final SelectionSource panel;
	final CommitsPanel owner;

	PanelRefreshListener(CommitsPanel owner, SelectionSource panel) {
		this.owner = owner;
		this.panel = panel;
	}

	public void onChanged(ColorScheme scheme) {
		this.panel.redraw();
	}
}
