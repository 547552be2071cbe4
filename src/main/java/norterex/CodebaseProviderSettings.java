/*
 * Settings entry for the Codebase provider: it stores the account options given at construction
 * and passes them, with the caller's request logger, to each new CodebaseHostingProvider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CodebaseProviderSettings extends ProviderSettings {
	final AccountOptions transport;

	CodebaseProviderSettings(String id, String displayName, String subLabel, ProviderPrompts dialogConfig, TaskRunner context, AccountOptions transport) {
		super(id, displayName, subLabel, dialogConfig, context);
		this.transport = transport;
	}

	@NotNull
	@Override
	protected HostingProvider createHostingProvider(@NotNull RequestLogger accountSession) {
		return new CodebaseHostingProvider(transport, accountSession);
	}
}
