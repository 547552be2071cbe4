/*
 * ProviderSettings subclass built by BeanstalkProvider.create that keeps the account options and
 * uses them to build a BeanstalkProvider for a given request logger.
 */
package norterex;

final class BeanstalkDescriptor extends ProviderSettings {

	final AccountOptions accountOptions;

	BeanstalkDescriptor(
			final String id, final String displayName, final String category, final ProviderPrompts help, final TaskRunner taskRunner, final AccountOptions accountOptions) {
		super(id, displayName, category, help, taskRunner);

		this.accountOptions = accountOptions;
	}

	@Override
	protected HostingProvider createHostingProvider(final RequestLogger logger) {
		// A new provider is built on every call, and only the logger changes between calls.
		return new BeanstalkProvider(accountOptions, logger);
	}
}
