/*
 * After a tree load changes, refreshes the changes view and then updates the frame's actions.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;

class TreeLoadListener implements ChangeListener<AbstractTreeLoader> {
	final LogFrame owner;

	TreeLoadListener(LogFrame owner) {
		this.owner = owner;
	}

	public void onChanged(AbstractTreeLoader source) {
		owner.changesView.refresh();
		owner.actionUpdater.update();
	}
}
