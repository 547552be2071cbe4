/*
 * Menu entry that, when run, opens a ProviderDialog for a new hosting account and hands the
 * dialog's result to a ProviderAddedTask.
 */
package norterex;

class AddProviderMenuItem extends ContentComponent {

	final HostingProviderMenu menu;

	AddProviderMenuItem(final HostingProviderMenu menu, String contentName) {
		super(contentName);
		this.menu = menu;
	}

	@Override
	protected void run() {
		// The dialog reads existing settings through a SettingsSupplier and gets the menu's
		// settings factory, client factory and owner window. The same dialog object is then passed
		// to the task so the task can read its result.
		final ProviderDialog dialog =
				new ProviderDialog(new SettingsSupplier(this), menu.hostingProviders.getSettingsFactory(),
						menu.clientFactory, menu.ownerWindow);
		dialog.open(new ProviderAddedTask(this, dialog));
	}

}
