/*
 * Supplies the GitHub and GitHub Enterprise hosting provider: it names the provider, builds the
 * settings panel, settings objects and table columns, and registers settings defaults. The task
 * runner, options and license info stored at construction are handed to the auth panel, and the
 * task runner also goes to each request logger. Access checks build a repository lister through
 * createProvider and treat a completed repository listing as proof of access.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public final class GitHubProvider implements Provider<GitHubSettings>
{
	final AccountOptions options;

	private final TaskRunner taskRunner;
	final LicenseInfo3 licenseInfo;

	/**
	 * Adds nothing beyond the constructor; both store the three arguments unchanged.
	 */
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

	public @NotNull String getId()
	{
		return "github";
	}

	public @NotNull String getDisplayName()
	{
		return "GitHub";
	}

	public @NotNull String getDisplayNameFor( @NotNull GitHubSettings typed )
	{
		// A non-null root URL marks a self-hosted Enterprise server, while a null one means the
		// public github.com host.
		final String hostName = (typed.getRootUrl() != null) ? "GitHub Enterprise" : "github.com";

		return hostName;
	}

	public @NotNull Validatable<GitHubSettings> createSettingsPanel( boolean resetSettings, @NotNull Configuration workspaceConfig, @NotNull ClientFactory clientSettings, @NotNull OwnerWindow owner )
	{
		final GitHubAuthPanel authPanel = new GitHubAuthPanel( resetSettings, options, taskRunner, workspaceConfig, licenseInfo, clientSettings, owner );
		return authPanel;
	}

	/**
	 * Fails with AccessDeniedException before any network call when the password object's
	 * canAccess returns false for the monitor. Otherwise the listing result is discarded, so only
	 * a thrown exception signals failure.
	 */
	public void checkAccess( @NotNull GitHubSettings settings, @NotNull ProgressMonitor discard, @NotNull OwnerWindow owner ) throws IOException, AccessDeniedException, AppException
	{
		GuiTheme.ensureInitialized();

		final HostingProvider<GitHubSettings> repositoryLister = createProvider( owner );
		final TaskRunner accessToken = settings.getPassword();

		if ( !accessToken.canAccess( discard ) ) {
			throw new AccessDeniedException();
		}

		repositoryLister.listRepositories( settings, accessToken.getValue() );
	}

	@Override
	public List getColumns()
	{
		final List columns = new ArrayList<>();
		// Columns come back in this order, Name then Owner, each bound to this provider.
		columns.add( new GitHubNameColumn( this, "Name" ) );
		columns.add( new GitHubOwnerColumn( this, "Owner" ) );
		return columns;
	}

	@Override
	public @NotNull HostingProvider<GitHubSettings> createProvider( @NotNull OwnerWindow owner )
	{
		// A fresh logger is built per call and tied to the given owner window.
		RequestLogger authorizer = new ContextRequestLogger( taskRunner, owner );
		return new GitHubRepositoryLister( this, owner, authorizer );
	}

	public void registerDefaults( @NotNull ConfigBuilder builder, Configuration workspaceConfig )
	{
		// The key under which GitHubSettings are registered with the builder.
		builder.register( "GitHubSettings", GitHubSettings.class, new GitHubSettingsProvider( this, workspaceConfig ) );
	}

	public void writeHost( GitHubSettings config, StyledTextBuilder builder )
	{
		builder.append( config.getAccount() );
	}

	public @NotNull GitHubSettings createSettings( @NotNull Configuration workspaceConfig )
	{
		final GitHubSettings config = new GitHubSettings( workspaceConfig );
		return config;
	}

	public boolean isSameAccount( GitHubSettings settings, GitHubSettings hostingServiceSettings )
	{
		// Both the account and the root URL must compare equal to count as one account.
		return Objects.areEqual( settings.getAccount(), hostingServiceSettings.getAccount() ) && Objects.areEqual( settings.getRootUrl(), hostingServiceSettings.getRootUrl() );
	}
}
