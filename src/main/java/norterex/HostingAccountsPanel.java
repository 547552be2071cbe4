/*
 * Shows a hosting provider chooser with a leading "none" entry. Under it sits the settings panel
 * of the chosen provider, loaded with that provider's stored settings or with new ones.
 * createControl must run first, because it sets the change listener, the provider list, the area
 * and the error label that select and hasPendingChanges use. hasPendingChanges validates the
 * edited settings and, if they are new and valid, starts a verify step followed by an access check
 * run through the dialogs. accessChecked takes the outcome: it clears the running flag and hands
 * settings that connected to the change handler.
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

public final class HostingAccountsPanel {
	private final boolean compact;
	private final String noneLabel;
	private final HostingSettingsSource source;
	private final Configuration configuration;
	private final HostingProviderDialogs dialogs;
	private final ProviderChangeHandler changeHandler;
	private final ClientFactory clientFactory;
	private final OwnerWindow owner;
	/**
	 * Combo item i + 1 shows providers[i], since item 0 is the none label.
	 */
	private final List<Provider> providers = new ArrayList<Provider>();

	private ChangeListener changeListener;
	private Composite area;
	private Label errorLabel;
	private Composite panelControl;
	private Provider provider;
	private Validatable settingsPanel;
	private SettingsHolder settings;
	private FieldBinder binder;
	/**
	 * Set while a verify and access check is in progress; until accessChecked clears it,
	 * hasPendingChanges keeps answering true.
	 */
	private boolean running;

	public HostingAccountsPanel(boolean compact, @NotNull String noneLabel, @NotNull HostingSettingsSource source, @NotNull Configuration configuration, @NotNull HostingProviderDialogs dialogs,
	                            @NotNull ProviderChangeHandler changeHandler, @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner) {
		this.compact = compact;
		this.noneLabel = noneLabel;
		this.source = source;
		this.configuration = configuration;
		this.dialogs = dialogs;
		this.changeHandler = changeHandler;
		this.clientFactory = clientFactory;
		this.owner = owner;
	}

	@NotNull
	public Control createControl(@NotNull ChangeListener changeListener, @NotNull Composite parent) {
		this.changeListener = changeListener;
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		final Label label = new Label(composite, SWT.NONE);
		label.setText("Hosting Provider:");
		final Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		combo.add(noneLabel);
		for (Provider candidate : HostingProviders.getProviders()) {
			providers.add(candidate);
			combo.add(candidate.getDisplayName());
		}
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		area = new Composite(composite, SWT.NONE);
		area.setLayout(new GridLayout(1, false));
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		errorLabel = new Label(composite, SWT.WRAP);
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		// Selection index 2 picks providers[1], and index 0 picks no provider.
		combo.addListener(SWT.Selection, event -> select(combo.getSelectionIndex() > 0 ? providers.get(combo.getSelectionIndex() - 1) : null));
		// Only the first stored settings choose the initially selected provider.
		final SettingsHolder existing = source.getSettings().isEmpty() ? null : source.getSettings().iterator().next();
		final int index = existing != null ? indexOf(existing.getProviderId()) : -1;
		// An unknown or absent provider gives index -1, so combo item 0, none, is selected.
		combo.select(index + 1);
		select(index >= 0 ? providers.get(index) : null);
		return composite;
	}

	public boolean hasPendingChanges() {
		if (provider == null) {
			return false;
		}
		if (running) {
			return true;
		}
		// Settings found in the source are stored ones, so they count as unchanged; only newly
		// created settings go on to be checked.
		if (source.getSettings().contains(settings)) {
			return false;
		}
		// A binder validation failure counts as pending, so the dialog does not close past invalid
		// fields.
		if (binder.validate() != null) {
			return true;
		}
		try {
			settingsPanel.validateSettings(settings);
		}
		catch (SettingsException ex) {
			showError(ex.getMessage());
			return true;
		}
		// The flag is set before the check starts, so repeated calls during it return true instead
		// of starting another.
		running = true;
		showError(null);
		// checkAccess is passed as the step that verifyThenRun runs after verifying.
		settingsPanel.verifyThenRun(settings, new WindowProgressMonitor(area, owner), this::checkAccess);
		return true;
	}

	private void checkAccess() {
		// The provider and settings are captured now, so the check and its outcome use the values
		// at its start even if select replaces them meanwhile.
		final Provider checkedProvider = provider;
		final SettingsHolder checkedSettings = settings;
		dialogs.showMessage("Hosting Provider", "Connecting to " + checkedProvider.getDisplayName() + "...", (failureHandler, cancellationChecker) -> {
			String error = null;
			try {
				checkedProvider.checkAccess(checkedSettings, new WindowProgressMonitor(null, owner), owner);
			}
			catch (AccessDeniedException | AppException | java.io.IOException ex) {
				// Falls back to the exception's string form when it has no message.
				error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			final String message = error;
			// The returned listener carries the outcome to accessChecked.
			return ownerWindow -> accessChecked(checkedSettings, message);
		});
	}

	private void accessChecked(@NotNull SettingsHolder checkedSettings, @Nullable String error) {
		running = false;
		if (error != null) {
			showError("Could not connect: " + error);
			return;
		}
		changeHandler.handleProviderChange(checkedSettings);
	}

	/**
	 * Disposes the previous provider's panel and clears its state before building one for the new
	 * choice; passing null leaves the area empty.
	 */
	private void select(@Nullable Provider selected) {
		if (panelControl != null) {
			panelControl.dispose();
			panelControl = null;
		}
		provider = selected;
		settingsPanel = null;
		settings = null;
		showError(null);
		if (selected != null) {
			settings = findSettings(selected);
			if (settings == null) {
				// New settings are named after the provider's display name.
				settings = selected.createSettings(configuration);
				((AbstractSettings)settings).setName(selected.getDisplayName());
			}
			panelControl = new Composite(area, SWT.NONE);
			panelControl.setLayout(new GridLayout(1, false));
			panelControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			settingsPanel = selected.createSettingsPanel(compact, configuration, clientFactory, owner);
			settingsPanel.createControl(new SettingsLayout(), panelControl).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// A new binder per selection reports field errors in the error label.
			binder = new FieldBinder(this::showError);
			settingsPanel.populate(changeListener);
			settingsPanel.bind(binder);
			settingsPanel.loadSettings(settings);
		}
		// Relays out the area because its children changed.
		area.layout(true, true);
	}

	@Nullable
	private SettingsHolder findSettings(@NotNull Provider selected) {
		for (SettingsHolder candidate : source.getSettings()) {
			if (selected.getId().equals(candidate.getProviderId())) {
				return candidate;
			}
		}
		return null;
	}

	private int indexOf(@NotNull String providerId) {
		for (int i = 0; i < providers.size(); i++) {
			if (providers.get(i).getId().equals(providerId)) {
				return i;
			}
		}
		return -1;
	}

	private void showError(@Nullable String message) {
		// Does nothing before createControl has made the label or after it is disposed.
		if (errorLabel != null && !errorLabel.isDisposed()) {
			errorLabel.setText(message != null ? message : "");
			errorLabel.getParent().layout(true, true);
		}
	}
}
