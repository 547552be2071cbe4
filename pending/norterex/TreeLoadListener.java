package norterex;

import com.miratra.richtext.gui.Listener;

class TreeLoadListener implements Listener<AbstractTreeLoader> {
	final LogFrame owner;

	TreeLoadListener(LogFrame owner) {
		this.owner = owner;
	}

	public void onChange(AbstractTreeLoader source) {
		owner.changesView.refresh();
		owner.actionUpdater.update();
	}
}
