/*
 * Runs after a HostingProjectsPage finishes and passes its selected Url to the listener, doing
 * nothing when there is no selection.
 */
package norterex;

final class NotifyTask extends AbstractTask {

	final HostingProjectsPage page;
	final UrlListener listener;

	NotifyTask(final HostingProjectsPage page, final UrlListener listener) {
		this.page = page;
		this.listener = listener;
	}

	@Override
	protected void run() {
		final Url selection = page.getSelection();
		if (selection != null) {
			listener.onEvent(selection);
		}
	}

}
