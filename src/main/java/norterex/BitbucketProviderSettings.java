/*
 * Settings entry for the Bitbucket provider: it keeps the account options given at construction
 * and passes them, with the caller's request logger, to each new BitbucketHostingProvider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BitbucketProviderSettings extends ProviderSettings {
	final AccountOptions transport;

	BitbucketProviderSettings(String id, String displayName, String subLabel, ProviderPrompts dialogConfig, TaskRunner context, AccountOptions options) {
		super(id, displayName, subLabel, dialogConfig, context);
		this.transport = options;
	}

	@NotNull
	@Override
	protected HostingProvider createHostingProvider(@NotNull RequestLogger logger) {
		return new BitbucketHostingProvider(transport, logger);
	}
}
