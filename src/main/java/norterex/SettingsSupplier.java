/*
 * Gives the add-provider dialog the current settings, fetched as a fresh copy from the menu's
 * HostingProviders on each call.
 */
package norterex;

import java.util.Set;

class SettingsSupplier implements HostingSettingsSource {

	final AddProviderMenuItem item;

	SettingsSupplier(final AddProviderMenuItem item) {
		this.item = item;
	}

	public Set<SettingsHolder> getSettings() {
		return item.menu.hostingProviders.getSettings();
	}

}
