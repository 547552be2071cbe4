/*
 * Contract that each hosting provider type fulfils, parameterised by its settings type S. It
 * covers naming, creating the hosting client and the account settings panel, checking access,
 * registering configuration defaults, creating settings, and comparing two accounts.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public interface Provider<S extends SettingsHolder> {
	@NotNull
	String getId();

	@NotNull
	String getDisplayName();

	@NotNull
	String getDisplayNameFor(@NotNull S settings);

	@NotNull
	HostingProvider<S> createProvider(@NotNull OwnerWindow owner);

	@NotNull
	Validatable<S> createSettingsPanel(boolean autoPopup, @NotNull Configuration configuration, @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner);

	void checkAccess(@NotNull S settings, @NotNull ProgressMonitor monitor, @NotNull OwnerWindow owner) throws IOException, AccessDeniedException, AppException;

	@NotNull
	List getColumns();

	void registerDefaults(@NotNull ConfigBuilder builder, Configuration configuration);

	void writeHost(S settings, StyledTextBuilder builder);

	@NotNull
	S createSettings(@NotNull Configuration configuration);

	/**
	 * ProviderDialog calls this only after the provider ids already match, to reject an account
	 * that is configured twice.
	 */
	boolean isSameAccount(S settings1, S settings2);
}
