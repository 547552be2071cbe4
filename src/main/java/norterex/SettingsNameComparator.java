/*
 * Orders SettingsHolder objects by name through Objects.compare, and HostingProviderMenu.showPopup
 * uses it to sort menu entries; the menu field is not read.
 */
package norterex;

import java.util.Comparator;

class SettingsNameComparator implements Comparator<SettingsHolder> {

	final HostingProviderMenu menu;

	SettingsNameComparator(final HostingProviderMenu menu) {
		this.menu = menu;
	}

	public int compareSettings(final SettingsHolder o1, final SettingsHolder o2) {
		return Objects.compare(o1.getName(), o2.getName());
	}

	@Override
	public int compare(final SettingsHolder o1, final SettingsHolder o2) {
		return compareSettings(o1, o2);
	}

}
