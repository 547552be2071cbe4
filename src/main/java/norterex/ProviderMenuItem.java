/*
 * Menu entry bound to one stored setting and its Provider. Running it opens the repository page
 * through HostingProviderMenu.showRepositories, using the collaborators the menu shares with its
 * other entries.
 */
package norterex;

class ProviderMenuItem extends ContentComponent {

	final Provider provider;
	final SettingsHolder settings;
	final HostingProviderMenu menu;

	ProviderMenuItem(
			final HostingProviderMenu menu, String contentName, final Provider provider, final SettingsHolder settings) {
		super(contentName);

		this.menu = menu;
		this.provider = provider;
		this.settings = settings;
	}

	@Override
	protected void run() {
		HostingProviderMenu.showRepositories(provider, settings, menu.hostingProviders, menu.clientFactory, menu.ownerWindow, menu.listener);
	}

}
