/*
 * Reacts to an edited hosting account by adding its settings holder to the registry, then asking
 * the wizard to refresh its state.
 */
package norterex;

class HostingProviderChangeListener implements ProviderChangeHandler {

    final HostingProviders registry;
    final SetupWizard wizard;
    final HostingProvidersPage page;

    HostingProviderChangeListener(final HostingProvidersPage page, final HostingProviders registry, final SetupWizard wizard) {
        this.page = page;
        this.registry = registry;
        this.wizard = wizard;
    }

    public void handleProviderChange(final SettingsHolder holder) {
       registry.addSettings(holder);
        wizard.updateState();
    }
 }
