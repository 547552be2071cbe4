/*
 * createControl fills a read-only combo from HostingProviders.getProviders, and select swaps in
 * the chosen provider's panel below it. Each selection creates a fresh settings object named after
 * the provider and binds a new panel to it. On OK the panel validates its fields, and an account
 * already configured for the same provider is rejected. The panel then verifies the settings,
 * storing a typed password, and only when it calls back is the result recorded and the dialog
 * closed.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the provider and the account settings of a new hosting provider entry. */
final class ProviderDialog extends AbstractDialog {
  private final HostingSettingsSource source;
  private final Configuration configuration;
  private final ClientFactory clientFactory;
  /**
   * Kept parallel to the combo items, so a combo index picks the matching provider.
   */
  private final List<Provider> providers = new ArrayList<Provider>();

  /**
   * Holds only the current provider's panel; select replaces its content.
   */
  private Composite area;
  private Composite panelControl;
  private Provider provider;
  private Validatable settingsPanel;
  private SettingsHolder settings;
  /**
   * Stays null until verification calls back from onOk, so a cancelled dialog yields null.
   */
  private SettingsHolder result;

  ProviderDialog(@NotNull HostingSettingsSource source, @NotNull Configuration configuration, @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner) {
    super(SWT.RESIZE, "Add Hosting Provider", "Choose the hosting provider and enter the account settings.", null, owner);
    this.source = source;
    this.configuration = configuration;
    this.clientFactory = clientFactory;
  }

  @Nullable
  public SettingsHolder getResult() {
    return result;
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(composite, SWT.NONE).setText("Hosting Provider:");
    final Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
    for (Provider candidate : HostingProviders.getProviders()) {
      providers.add(candidate);
      combo.add(candidate.getDisplayName());
    }
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    area = new Composite(composite, SWT.NONE);
    area.setLayout(new GridLayout(1, false));
    area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    combo.addListener(SWT.Selection, event -> select(providers.get(combo.getSelectionIndex())));
    // Shows the first provider's panel at once. With no providers, provider stays null and
    // validate rejects OK.
    if (!providers.isEmpty()) {
      combo.select(0);
      select(providers.get(0));
    }
    return composite;
  }

  @Override
  protected void validate() throws ValidationException {
    if (provider == null || settings == null) {
      throw new ValidationException("Choose a hosting provider.");
    }
    try {
      settingsPanel.validateSettings(settings);
    }
    catch (SettingsException ex) {
      throw new ValidationException(ex.getMessage());
    }
    // A duplicate needs both the same provider id and isSameAccount returning true.
    for (SettingsHolder existing : source.getSettings()) {
      if (provider.getId().equals(existing.getProviderId()) && provider.isSameAccount(existing, settings)) {
        throw new ValidationException("This account has already been configured.");
      }
    }
  }

  @Override
  protected void onOk() {
    try {
      validate();
    }
    catch (ValidationException ex) {
      showError(ex.getMessage(), true);
      return;
    }
    // super.onOk runs only inside the callback; if verification never calls back, the dialog stays
    // open.
    settingsPanel.verifyThenRun(settings, new WindowProgressMonitor(null, getOwner()), () -> {
      result = settings;
      super.onOk();
    });
  }

  private void select(@NotNull Provider selected) {
    if (panelControl != null) {
      // Values typed into the previous panel are discarded with its settings.
      panelControl.dispose();
    }
    provider = selected;
    settings = selected.createSettings(configuration);
    ((AbstractSettings)settings).setName(selected.getDisplayName());
    panelControl = new Composite(area, SWT.NONE);
    panelControl.setLayout(new GridLayout(1, false));
    panelControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    settingsPanel = selected.createSettingsPanel(false, configuration, clientFactory, getOwner());
    settingsPanel.createControl(new SettingsLayout(), panelControl).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Order matters: createControl must run before populate, bind and loadSettings, because
    // ProviderSettingsPanel's versions use the fields it creates.
    settingsPanel.populate(ChangeListener.create());
    settingsPanel.bind(getBinder());
    settingsPanel.loadSettings(settings);
    // Lays out the whole subtree again so the new panel is sized.
    area.layout(true, true);
  }
}
