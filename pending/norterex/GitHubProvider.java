package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public final class GitHubProvider implements ServiceProvider<GitHubSettings>
{
	final AccountOptions options;

	private final TaskRunner taskRunner;
	final LicenseInfo3 licenseInfo;

	public static GitHubProvider create( @NotNull AccountOptions options, @NotNull TaskRunner taskRunner, @NotNull LicenseInfo3 licenseInfo )
	{
		return new GitHubProvider( options, taskRunner, licenseInfo );
	}

	public GitHubProvider( @NotNull AccountOptions ignore, @NotNull TaskRunner taskR, @NotNull LicenseInfo3 lic3 )
	{
		options = ignore;
		taskRunner = taskR;
		licenseInfo = lic3;
	}

	public @NotNull String getServiceId()
	{
		return "github";
	}

	public @NotNull String getServiceName()
	{
		return "GitHub";
	}

	public @NotNull String getHostName( @NotNull GitHubSettings typed )
	{
		final String hostName = (typed.getRootUrl() != null) ? "GitHub Enterprise" : "github.com";

		return hostName;
	}

	public @NotNull Validatable createClient( boolean resetSettings, @NotNull Configuration workspaceConfig, @NotNull ClientFactory clientSettings, @NotNull OwnerWindow owner )
	{
		final GitHubAuthPanel authPanel = new GitHubAuthPanel( resetSettings, options, taskRunner, workspaceConfig, licenseInfo, clientSettings, owner );
		return authPanel;
	}

	public void authorize( @NotNull GitHubSettings settings, @NotNull ProgressMonitor discard, @NotNull OwnerWindow owner ) throws IOException, AuthenticationException, AppException
	{
		GuiTheme.ensureInitialized();

		final RepositoryLister repositoryLister = createLister( owner );
		final TaskRunner accessToken = settings.getPassword();

		if ( !accessToken.isAuthorized( discard ) ) {
			throw new AuthenticationException();
		}

		repositoryLister.listRepositories( settings, accessToken.getCredentials() );
	}

	@Override
	public List getColumns()
	{
		final List columns = new ArrayList<>();
		columns.add( new GitHubNameColumn( this, "Name" ) );
		columns.add( new GitHubOwnerColumn( this, "Owner" ) );
		return columns;
	}

	@Override
	public @NotNull RepositoryLister createLister( @NotNull OwnerWindow owner )
	{
		Authorizer authorizer = new Authorizer( taskRunner, owner );
		return new GitHubRepositoryLister( this, owner, authorizer );
	}

	public void registerSettings( @NotNull ConfigBuilder builder, Configuration workspaceConfig )
	{
		builder.addSetting( "GitHubSettings", GitHubSettings.class, new GitHubSettingsProvider( this, workspaceConfig ) );
	}

	public void writeAccountInfo( GitHubSettings config, StyledTextBuilder builder )
	{
		builder.append( config.getAccount() );
	}

	public @NotNull GitHubSettings createAccount( @NotNull Configuration workspaceConfig )
	{
		final GitHubSettings config = new GitHubSettings( workspaceConfig );
		return config;
	}

	public boolean isSameAccount( GitHubSettings settings, GitHubSettings hostingServiceSettings )
	{
		return EqualsUtils.areEqual( (Object) settings.getAccount(), (Object) hostingServiceSettings.getAccount() ) && EqualsUtils.areEqual( settings.getRootUrl(), hostingServiceSettings.getRootUrl() );
	}
}
