/*
 * Reloads the owner's graph model and refreshes the comments panel, skipping both while the graph
 * is busy.
 */
package norterex;

class DeferredRefresh implements Runnable {
	final RefreshListener listener;

	DeferredRefresh(RefreshListener listener) {
		this.listener = listener;
	}

	public void run() {
		if (!listener.owner.graphModel.isBusy()) {
			listener.owner.graphModel.reload();
			listener.owner.commentsPanel.refresh();
		}
	}
}
