/*
 * Completion task for the add-provider dialog: it stores the dialog's new setting in the menu's
 * HostingProviders, then opens the repository page for that setting.
 */
package norterex;

class ProviderAddedTask extends AbstractTask {

	final ProviderDialog dialog;
	final AddProviderMenuItem item;

	ProviderAddedTask(final AddProviderMenuItem item, final ProviderDialog dialog) {
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	protected void run() {
		// The setting is stored before getProvider is called, so an unknown provider id throws
		// only after the setting has already been added.
		final SettingsHolder settings = (SettingsHolder) Assertions.notNull(dialog.getResult());

		item.menu.hostingProviders.addSettings(settings);

		final Provider provider = HostingProviders.getProvider(settings.getProviderId());

		HostingProviderMenu.showRepositories(provider, settings, item.menu.hostingProviders, item.menu.clientFactory, item.menu.ownerWindow, item.menu.listener);
	}

}
