/*
 * Popup menu for hosting accounts. showPopup adds one ProviderMenuItem per stored setting, sorted
 * by name, then a separator and an entry for adding a provider. The menu's fields are read by
 * those items, by ProviderAddedTask and by SettingsSupplier. showRepositories is the shared path
 * that opens a HostingProjectsPage and forwards the chosen URL to the listener.
 */
package norterex;

import java.util.List;

import com.miratra.richtext.gui.MenuHost;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

final class HostingProviderMenu implements MenuHost {

	final HostingProviders hostingProviders;
	final ClientFactory clientFactory;
	final OwnerWindow ownerWindow;
	final UrlListener listener;

	HostingProviderMenu(
			final HostingProviders hostingProviders, final ClientFactory clientFactory, final OwnerWindow ownerWindow, final UrlListener listener) {
		this.hostingProviders = hostingProviders;
		this.clientFactory = clientFactory;
		this.ownerWindow = ownerWindow;
		this.listener = listener;
	}

	public void showPopup(final Menu menu, final Point position) {
		// getSettings returns a copy, so sorting here cannot reorder or change the stored set.
		final List<SettingsHolder> sorted = CollectionUtils.sortBy(hostingProviders.getSettings(), new SettingsNameComparator(this));

		final MenuBuilder builder = new MenuBuilder(false, menu);
		for (final SettingsHolder settings : sorted) {
			// getProvider throws GraphException if a stored setting names an unregistered provider
			// id, which stops the menu from being built.
			final Provider provider = HostingProviders.getProvider(settings.getProviderId());

			// The name is escaped so that characters with a special meaning in menu text appear
			// literally.
			builder.add(new ProviderMenuItem(this, Strings2.escapeMenuText(settings.getName()), provider, settings));
		}

		builder.addSeparator();
		builder.add(new AddProviderMenuItem(this, Strings2.escapeMenuText("Add Hosting Provider")));
		builder.finish();
	}

	static void showRepositories(final Provider provider, final SettingsHolder settings, final HostingProviders hostingProviders,
			final ClientFactory clientFactory, final OwnerWindow ownerWindow, final UrlListener listener) {
		final HostingProjectsPage page = new HostingProjectsPage(provider, settings, hostingProviders, clientFactory, ownerWindow);
		// NotifyTask runs when the page completes and forwards the selection only if it is
		// non-null.
		page.open(new NotifyTask(page, listener));
	}

}
