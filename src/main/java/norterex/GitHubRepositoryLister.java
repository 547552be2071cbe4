/*
 * Collects repository locations for a GitHub account. listRepositories builds client settings from
 * the given GitHub settings and opens a REST client with the credentials and an OTP provider tied
 * to the owner window. It then gathers the user's own repositories, followed by those of each
 * organization the lister reports. The settings built there are kept so that getSiteUrl can report
 * their web URL afterward.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class GitHubRepositoryLister implements HostingProvider<GitHubSettings>
{
	final RequestLogger authorizer;
	final GitHubProvider provider;
	final OwnerWindow owner;
	private ClientSettings settings;

	GitHubRepositoryLister( GitHubProvider provider, OwnerWindow owner, RequestLogger authorizer )
	{
		this.provider = provider;
		this.owner = owner;
		this.authorizer = authorizer;
	}

	@Override
	public Url getSiteUrl()
	{
		// Until listRepositories has assigned settings, a fixed default site URL is returned.
		return settings != null ? settings.getWebUrl() : Url.parse( "http://github.com" );
	}

	@Override
	public List listRepositories( @NotNull GitHubSettings gitHubSettings, @NotNull String credentials ) throws IOException, AppException
	{
		// Settings are assigned before any request is made, so getSiteUrl reflects them even if
		// listing later throws.
		settings = RepositoryMapping.createClient( gitHubSettings, provider.licenseInfo );

		final GitHubOtpProvider otpProvider = new GitHubOtpProvider( owner );

		final RestClient client = new RestClient( settings, credentials, gitHubSettings.getAccount(), otpProvider, provider.options, authorizer );
		final RepoLister repoLister = new RepoLister( client );

		final List< RepositoryLocation > discoveredRepositories = new ArrayList<>();

		final List< RepositoryLocation > claimedRepositories = repoLister.getRepositories();
		discoveredRepositories.addAll( claimedRepositories );

		final List< RemoteName > organizationNames = repoLister.getOrganizations();

		// Each organization costs one more request, and results are appended without removing
		// duplicates; for example, 3 own repositories plus two organizations with 4 and 5 give 12
		// entries, the own ones first.
		for ( RemoteName organizationName : organizationNames ) {
			final List< RepositoryLocation > repositoriesInOrg = repoLister.getOrganizationRepositories( organizationName );

			discoveredRepositories.addAll( repositoriesInOrg );
		}

		return discoveredRepositories;
	}
}
