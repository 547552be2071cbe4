/*
 * Factory that makes a new GitHubSettings on each create call, each one bound to the workspace
 * configuration given at construction.
 */
package norterex;

class GitHubSettingsProvider implements PersistableFactory
{
	final Configuration configuration;
	final GitHubProvider provider;

	GitHubSettingsProvider( GitHubProvider provider, Configuration workspaceConfig )
	{
		this.provider = provider;
		this.configuration = workspaceConfig;
	}

	@Override
	public Persistable create()
	{
		return new GitHubSettings( configuration );
	}
}
