/*
 * Base class for a hosting-provider entry that holds the id, display name, optional sub-label,
 * prompt texts and a task runner. Subclasses supply only createHostingProvider. createProvider
 * wraps the task runner and the owner window in a ContextRequestLogger for that provider, and
 * checkAccess uses the provider to list repositories as a login test. An account is identified by
 * its domain and user name, which are used both to compare configs and to write the host text.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public abstract class ProviderSettings implements Provider<ProviderConfig> {
	private final String id;
	private final String displayName;
	private final ProviderPrompts dialogConfig;
	private final TaskRunner context;
	private final String subLabel;

	@NotNull
	protected abstract HostingProvider createHostingProvider(@NotNull RequestLogger accountSession);

	protected ProviderSettings(@NotNull String id, @NotNull String displayName, String subLabel, @NotNull ProviderPrompts dialogConfig, @NotNull TaskRunner context) {
		this.id = id;
		this.displayName = displayName;
		this.subLabel = subLabel;
		this.dialogConfig = dialogConfig;
		this.context = context;
	}

	@Override
	@NotNull
	public final String getId() {
		return id;
	}

	@Override
	@NotNull
	public final String getDisplayName() {
		return displayName;
	}

	@NotNull
	public String getDisplayNameFor(@NotNull ProviderConfig config) {
		return displayName;
	}

	@NotNull
	public final HostingProvider createProvider(@NotNull OwnerWindow owner) {
		// Each call builds a new provider with a fresh ContextRequestLogger bound to the given
		// owner window.
		return createHostingProvider(new ContextRequestLogger(context, owner));
	}

	@NotNull
	public final ProviderSettingsPanel createSettingsPanel(boolean autoPopup, @NotNull Configuration configuration, @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner) {
		// The panel is built only from autoPopup and the prompt texts given at construction.
		return new ProviderSettingsPanel(autoPopup, dialogConfig);
	}

	/**
	 * Access is tested by unlocking the stored password through its TaskRunner and then listing
	 * repositories with it. A refused unlock throws AccessDeniedException, errors from the listing
	 * reach the caller, and the returned list is thrown away.
	 */
	public void checkAccess(@NotNull ProviderConfig config, @NotNull ProgressMonitor monitor, @NotNull OwnerWindow owner) throws IOException, AccessDeniedException, AppException {
		GuiTheme.ensureInitialized();
		HostingProvider provider = createProvider(owner);
		TaskRunner runner = config.getPassword();
		if (!runner.canAccess(monitor)) {
			throw new AccessDeniedException();
		}
		provider.listRepositories(config, runner.getValue());
	}

	@NotNull
	public List getColumns() {
		List columns = new ArrayList<>();
		columns.add(new ProviderNameColumn(this, "Name"));
		// When subLabel is null, only the Name column is returned.
		if (subLabel != null) {
			columns.add(new ProviderSubLabelColumn(this, subLabel));
		}
		return columns;
	}

	public void registerDefaults(@NotNull ConfigBuilder builder, Configuration configuration) {
		// The factory is bound to this instance and to the given configuration.
		builder.register("DefaultProviderSettings", ProviderConfig.class, new DefaultSettingsFactory(this, configuration));
	}

	public void writeHost(ProviderConfig settings, StyledTextBuilder writer) {
		String domain = Strings.emptyToNull(settings.getDomain());
		String userName = Strings.emptyToNull(settings.getUserName());
		if (domain != null) {
			writer.append(domain);
		}
		// The slash is written only when both values are present, so domain corp and user dev give
		// corp/dev, and a user alone gives dev.
		if (domain != null && userName != null) {
			writer.append("/");
		}
		if (userName != null) {
			writer.append(userName);
		}
	}

	@NotNull
	public ProviderConfig createSettings(@NotNull Configuration configuration) {
		ProviderConfig config = new ProviderConfig(configuration);
		// Stamps the new config with this provider's id, and the rest of its state comes from the
		// ProviderConfig constructor.
		config.setProviderId(id);
		return config;
	}

	public boolean isSameAccount(ProviderConfig config1, ProviderConfig config2) {
		// Two configs count as the same account when both domain and user name match, and
		// passwords and provider ids are not compared.
		return Objects.equal(config1.getDomain(), config2.getDomain()) && Objects.equal(config1.getUserName(), config2.getUserName());
	}
}
