/*
 * Skippable wizard page that lists hosting provider accounts in a HostingAccountsPanel. The panel
 * reads accounts from the registry through HostingProviderSettingsSource and runs its operations
 * through the wizard's progress runner. It reports edits through HostingProviderChangeListener,
 * which stores them in the registry and refreshes the wizard.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class HostingProvidersPage extends SkippableSetupPage {

   private final HostingAccountsPanel providerList;

   public HostingProvidersPage(@NotNull final HostingProviders hostingProviders,
                                   @NotNull final SetupWizard setup,
                                   @NotNull final ProgressRunner progressRunner,
                                   @NotNull final ClientFactory userContext,
                                   @NotNull final OwnerWindow owner) {
      super("Hosting Providers", setup);

      providerList =
              new HostingAccountsPanel(
                      true,
                      "<Do not use a hosting provider>",
                      new HostingProviderSettingsSource(this, hostingProviders),
                      hostingProviders.getSettingsFactory(),
                      new HostingProviderDialogs(this, progressRunner),
                      new HostingProviderChangeListener(this, hostingProviders, setup),
                      userContext,
                      owner
              );
   }

   @Override
   public String getDescription() {
      return "If you are using a hosting provider, you can provide account details here to simplify working with your hosted projects.";
   }

   @NotNull
   @Override
   public Control createControl(@NotNull final Composite parent) {
      final ChangeListener changeListener = ChangeListener.create();
      final Control control = providerList.createControl(changeListener, parent);
      // Fired once, right after the panel is built, so anything the panel attached to this
      // listener sees the initial state.
      changeListener.fire();
      return control;
   }

   @Override
   public void proceed() {
      // While the panel still holds unsaved edits the page stays put; otherwise the normal
      // skippable-page proceed runs.
      if (!providerList.hasPendingChanges()) {
         super.proceed();
      }
   }
}
