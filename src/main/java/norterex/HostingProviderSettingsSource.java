/*
 * Gives the accounts panel the registry's current settings holders; each call asks the registry
 * again, so holders added later are included.
 */
package norterex;

import java.util.Set;

class HostingProviderSettingsSource implements HostingSettingsSource {

    final HostingProviders registry;
    final HostingProvidersPage page;

    HostingProviderSettingsSource(final HostingProvidersPage page, final HostingProviders registry) {
        this.page = page;
        this.registry = registry;
    }

    public Set<SettingsHolder> getSettings() {
        return registry.getSettings();
    }
 }
