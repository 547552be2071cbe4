/*
 * Loads each settings file from one settings directory in the constructor, keeps the loaded
 * objects and writes them back in save. Construction order matters: the password store comes first
 * because the path resolver, application settings, hosting providers, GitHub settings and
 * credentials all take it. uiSettings must precede hosting providers, and hosting providers
 * precede credentials. The shared result set collects files that failed to load, as
 * loadPasswordStore shows. A listener added last saves single files when their settings paths
 * change, and the Git helpers derive a Git home from the configured executable to add or relocate
 * external tools.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SettingsManager implements SettingsProvider, HistoryProvider
{
	private static final Logger2 log = LoggerFactory.getLogger("norterex.settings");

	/**
	 * Path-change registry; the constructor adds the reload listener under "settings".
	 */
	private final PathChangeNotifier listeners = new PathChangeRegistry();

	// serializable settings
	final ApplicationSettings settings;

	final Accelerators accelerators;

	private final ProjectSettings projects;
	private final CredentialsStore credentials;
	private final NotificationSettings notifications;
	private final ToolLookup tools;

	// one password store for all passwords
	private final Configuration passwordStore;

	/**
	 * Built from the macro registry and password store; the same resolver is used to load and to
	 * save settings.xml.
	 */
	final SettingsRegistry pathResolver;
	/**
	 * Holds the path variables from buildPathVariables and the project defaults, and is passed to
	 * both load and save of projects.xml.
	 */
	private final SettingsRegistry projectsBackup;

	final UiConfig uiConfig;

	private final UiSettings uiSettings;
	private final HostingProviders hostingProviders;
	private final File settingsDir;
	/**
	 * In memory only; save never writes it.
	 */
	private final MessageHistory messageHistory = new MessageHistory();

	public SettingsManager( Set<File> result, AppPaths appPaths, LicenseDetails license, MacroResolver tempRegistry )
	{
		// Must be set first, since every get*File call resolves against it.
		settingsDir = appPaths.getSettingsDirectory();
		passwordStore = loadPasswordStore( getPasswordsFile(), result );
		pathResolver = ApplicationSettings.createRegistry( tempRegistry, passwordStore );

		projectsBackup = ProjectSettings.createRegistry( buildPathVariables( appPaths ), ProjectSettings.getDefaults() );
		settings = ApplicationSettings.load( getSettingsFile(), result, pathResolver, passwordStore );
		accelerators = Accelerators.load( getAcceleratorsFile(), result );
		// Accelerator entries are registered globally as soon as they are loaded.
		AcceleratorRegistry.register(accelerators.getEntries() );

		projects = ProjectSettings.load( getProjectsFile(), result, projectsBackup );

		uiConfig = UiConfig.load( getUiConfigFile(), result );
		uiSettings = UiSettings.load( getUiSettingsFile(), result );

		AccountOptions options = settings.getAccountOptions();
		TaskRunner taskRunner = settings.getTaskRunner();

		// The GitHub provider gets a DirtyCheck over this manager and the license; all providers
		// are registered before the hosting-provider file is read.
		HostingProviders.registerProviders(
			GitHubProvider.create( options, taskRunner, new DirtyCheck( this, license ) ),
			AssemblaProvider.create( options, taskRunner ),
			BeanstalkProvider.create( options, taskRunner ),
			BitbucketHostingProvider.create( options, taskRunner ),
			CodebaseHostingProvider.create( options, taskRunner ),
			GenericHostingProvider.create( options, taskRunner ) );
		// Needs uiSettings' hosting state, so uiSettings has to be loaded before this line.
		hostingProviders = HostingProviders.load( getHostingProvidersFile(), passwordStore, result, uiSettings.getHostingState() );
		GitHubSettings gitHubSettings = GitHubSettings.load( getGitHubFile(), passwordStore, result );
		// GitHub settings from their own file are merged into the provider list before credentials
		// load, because credentials load takes that list.
		linkGitHubProvider( gitHubSettings, hostingProviders );

		credentials = CredentialsStore.load( getCredentialsFile(), hostingProviders, passwordStore, result );
		tools = ToolLookup.load( getToolsFile(), result );

		// if an editor is configured in Git, add it
		GitEditorSettings editor = settings.getGitSettings().getEditor();
		tools.addEditor( editor.getCommand(), editor.getArguments() );

		notifications = NotificationSettings.load( getNotificationsFile(), result );

		// Added last, after every field it reads (accelerators, uiConfig, settings, pathResolver)
		// is assigned.
		listeners.addListener( "settings", new SettingsReloadListener( this ) );
	}

	public ApplicationSettings getSettings()
	{
		// Like the getters below, re-checks for null and throws IllegalStateException, enforcing
		// the non-null contract at run time.
		ApplicationSettings settings = this.settings;
		if ( settings == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return settings;
	}

	public Accelerators getAccelerators()
	{
		Accelerators accelerators = this.accelerators;
		if ( accelerators == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return accelerators;
	}

	public PathChangeNotifier getListeners()
	{
		PathChangeNotifier listeners = this.listeners;
		if ( listeners == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return listeners;
	}

	public ProjectSettings getProjects()
	{
		ProjectSettings projects = this.projects;
		if ( projects == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return projects;
	}

	public ProjectRoots getProjectRoots()
	{
		ProjectRoots projectRoots = this.projects.getProjectRoots();
		if ( projectRoots == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return projectRoots;
	}

	public RepositoryList getRepositories()
	{
		RepositoryList repositories = this.projects.getRepositories();
		if ( repositories == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return repositories;
	}

	public UiLayout getUiConfig()
	{
		UiLayout layout = uiConfig.getLayout();
		if ( layout == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return layout;
	}

	public ToolbarConfig getToolbar()
	{
		ToolbarConfig toolbar = uiConfig.getToolbar();
		if ( toolbar == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return toolbar;
	}

	public ToolbarConfig getLogToolbar()
	{
		// Unlike getToolbar, passes on whatever uiConfig returns without a null check.
		return uiConfig.getLogToolbar();
	}

	public ConfigSerializable getAcceleratorsStore()
	{
		// Same object as getAccelerators, typed for serialization.
		Accelerators result = accelerators;
		if ( result == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return result;
	}

	public Configuration getPasswordStore()
	{
		Configuration passwordStore = this.passwordStore;
		if ( passwordStore == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return passwordStore;
	}

	public SettingsRegistry getPathResolver()
	{
		SettingsRegistry pathResolver = this.pathResolver;
		if ( pathResolver == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return pathResolver;
	}

	public HostingProviders getHostingProviders()
	{
		HostingProviders hostingProviders = this.hostingProviders;
		if ( hostingProviders == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return hostingProviders;
	}

	@Override
	public MessageHistory getHistory()
	{
		return messageHistory;
	}

	public NotificationSettings getNotifications()
	{
		NotificationSettings notifications = this.notifications;
		if ( notifications == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return notifications;
	}

	public UiSettings getUiSettings()
	{
		UiSettings uiSettings = this.uiSettings;
		if ( uiSettings == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return uiSettings;
	}

	public ToolLookup getTools()
	{
		ToolLookup tools = this.tools;
		if ( tools == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return tools;
	}

	public void applyInstallationDefaults()
	{
		// Currently the only installation default is the Git Bash tool.
		addGitBashTool();
	}

	public void addGitBashTool()
	{
		// Adds a tool that runs wscript.exe on "Git Bash.vbs" from the Git home with the file path
		// placeholder, but only when the Git home and the script exist.
		File gitHome = getGitHome();
		if ( gitHome == null )
		{
			return;
		}
		File gitBash = new File( gitHome, "Git Bash.vbs" );
		if ( !gitBash.isFile() )
		{
			return;
		}

		// Avoid command injection.
		String gitBashPath = gitBash.getAbsolutePath();
		// The path is wrapped in double quotes in the parameters below, so a quote inside it would
		// end that quoting early.
		if ( gitBashPath.contains( "\"" ) )
		{
			return;
		}

		ExternalEditorTool externalEditorTool = new ExternalEditorTool();
		externalEditorTool.setName( "Open Git-Shell" );
		externalEditorTool.setUseForOpen( true );
		externalEditorTool.setFilePattern( "*" );
		externalEditorTool.setForFilesNotDirectories( false );
		externalEditorTool.getFileStarter().setCommand( "wscript.exe" );
		externalEditorTool.getFileStarter().setParameters( "\"" + gitBashPath + "\" " + ExternalEditorTool.FILE_PATH.getPlaceholder() );

		// Avoid duplicates.
		ToolList tools = this.tools.getTools();
		for ( ExternalEditorTool tool : ( Iterable<ExternalEditorTool> ) tools )
		{
			// Only the use-for-open flag and the file starter are compared; a tool with another
			// name but the same starter counts as a duplicate.
			if ( tool.isUseForOpen() == externalEditorTool.isUseForOpen() &&
				Objects.equal( tool.getFileStarter(), externalEditorTool.getFileStarter() ) )
			{
				return;
			}
		}

		// Inserted at index 0 so it comes first in the tool list.
		tools.add( 0, externalEditorTool );
	}

	public File getGitHome()
	{
		// e.g. "C:\Git\bin\git.exe" gives "C:\Git"; an executable outside a "bin" folder (any
		// case), such as "C:\Git\cmd\git.exe", gives null.
		File git = settings.getGitSettings().getExecutable();
		if ( git == null )
		{
			return null;
		}
		File parent = git.getParentFile();
		if ( parent == null || !parent.getName().equalsIgnoreCase( "bin" ) )
		{
			return null;
		}
		return parent.getParentFile();
	}

	public void relocateGitPaths( File oldGitHome )
	{
		// Used after the Git executable moves: tool commands and parameters under the old home are
		// pointed at the new one. Nothing happens unless both homes are known.
		File newGitHome = getGitHome();
		if ( oldGitHome == null || newGitHome == null )
		{
			return;
		}

		// Trailing separators keep "C:\Git" from matching "C:\GitOld\...".
		String oldPrefix = withTrailingSeparator( oldGitHome );
		String newPrefix = withTrailingSeparator( newGitHome );

		ToolList externalEditorTools = tools.getTools();
		for ( ExternalEditorTool tool : ( Iterable<ExternalEditorTool> ) externalEditorTools )
		{
			ExternalTool starter = tool.getFileStarter();
			String command = starter.getCommand();
			if ( command.startsWith( oldPrefix ) )
			{
				String newPath = newPrefix + command.substring( oldPrefix.length() );
				// A command is rewritten only if the file exists under the new home.
				if ( new File( newPath ).isFile() )
				{
					starter.setCommand( newPath );
				}
			}
			String parameters = starter.getParameters();
			// Only the first occurrence of the old prefix is replaced, and only when the text
			// after it mentions "git" in any case; e.g. "\"C:\Git\Git Bash.vbs\" ..." qualifies.
			// No existence check is made here.
			int pos = parameters.indexOf( oldPrefix );
			if ( pos >= 0 )
			{
				String rest = parameters.substring( pos + oldPrefix.length() );
				if ( rest.toLowerCase().contains( "git" ) )
				{
					String prefix = parameters.substring( 0, pos );
					starter.setParameters( prefix + newPrefix + rest );
				}
			}
		}
	}

	public CredentialsStore getCredentials()
	{
		CredentialsStore credentials = this.credentials;
		if ( credentials == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return credentials;
	}

	/**
	 * Attempts to write all settings.
	 */
	public void save()
	{
		// Runs before any file is written. An IOException from any file save aborts the remaining
		// saves, including the password store, while a failure in the password store itself is
		// only logged.
		passwordStore.prepareSave();
		try
		{
			accelerators.save( getAcceleratorsFile() );
			settings.save( getSettingsFile(), pathResolver );

			projects.save( getProjectsFile(), projectsBackup );

			credentials.save( getCredentialsFile() );
			hostingProviders.save( getHostingProvidersFile() );
			notifications.save( getNotificationsFile() );

			uiConfig.save( getUiConfigFile() );
			uiSettings.save( getUiSettingsFile() );

			tools.save( getToolsFile() );
			try
			{
				passwordStore.save();
			}
			catch ( Exception e )
			{
				log.error( "error writing the password store", e );
			}
		}
		catch ( IOException e )
		{
			log.error( "error writing settings", e );
		}
	}

	private MacroResolver buildPathVariables( AppPaths appPaths )
	{
		MacroTable registry = new MacroTable();
		// "~" maps to the user home; on Windows, with the
		// storeProjectPathRelativeToApplicationRoot property set, "${drive.root}" maps to the
		// application root without its drive, e.g. "D:\Apps\Tool" gives "\Apps\Tool".
		registry.put( "~", Settings.USER_HOME );

		// On Windows a drive-relative root can be used.
		if ( Platform.isWindows() )
		{
			if ( Settings.getBoolean( "storeProjectPathRelativeToApplicationRoot", false ) )
			{
				String cacheRoot = appPaths.getApplicationRoot().getAbsolutePath();
				// Requires a drive letter and colon followed by more than two further characters,
				// so a bare root such as "D:\" is not used.
				if ( cacheRoot.length() > 4 && Ranges.isInRange( 'a', Character.toLowerCase( cacheRoot.charAt( 0 ) ), 'z' ) && cacheRoot.charAt( 1 ) == ':' )
				{
					String driveRelativeCacheRoot = cacheRoot.substring( 2 );
					registry.put( "${drive.root}", driveRelativeCacheRoot );
				}
			}
		}

		return registry;
	}

	private Configuration loadPasswordStore( File passwords, Set<File> recoveredPasswordFiles )
	{
		try
		{
			return Configuration.load( passwords );
		}
		catch ( IOException e )
		{
			// A file that cannot be read is reported in the result set and replaced by a new store
			// at the same path, so startup continues.
			recoveredPasswordFiles.add( passwords );
			return Configuration.create( passwords );
		}
	}

	@NotNull
	final File getAcceleratorsFile()
	{
		File file = resolveFile( "accelerators.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	final File getSettingsFile()
	{
		File file = resolveFile( "settings.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File getProjectsFile()
	{
		File file = resolveFile( "projects.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	final File getUiConfigFile()
	{
		File file = resolveFile( "ui-config.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File getUiSettingsFile()
	{
		File file = resolveFile( "ui-settings.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	private File getPasswordsFile()
	{
		return resolveFile( "passwords" );
	}

	@NotNull
	private File getCredentialsFile()
	{
		File file = resolveFile( "credentials.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File getHostingProvidersFile()
	{
		File file = resolveFile( "hostingProviders.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File getGitHubFile()
	{
		File file = resolveFile( "gitHub.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File getNotificationsFile()
	{
		File file = resolveFile( "notifications.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File getToolsFile()
	{
		File file = resolveFile( "tools.xml" );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	@NotNull
	private File resolveFile( String child )
	{
		// Every settings file is a direct child of settingsDir.
		File file = new File( settingsDir, child );
		if ( file == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return file;
	}

	private static String withTrailingSeparator( File file )
	{
		// e.g. "C:\Git" becomes "C:\Git\"; a path already ending in a separator, such as "C:\", is
		// returned unchanged.
		String path = file.getAbsolutePath();
		if ( path.endsWith( File.separator ) )
		{
			return path;
		}
		return path + File.separator;
	}

	private static void linkGitHubProvider( GitHubSettings gitHubSettings, @NotNull HostingProviders providers )
	{
		if ( providers == null )
		{
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
		// skip keeps the last "github" entry that is not a GitHubSettings, and it is removed;
		// isGood records whether a proper GitHubSettings was already present.
		SettingsHolder skip = null;
		boolean isGood = false;
		for ( SettingsHolder settings : ( Set<SettingsHolder> ) providers.getSettings() )
		{
			if ( "github".equals( settings.getProviderId() ) )
			{
				if ( settings instanceof GitHubSettings )
				{
					isGood = true;
				}
				else
				{
					// wrong class, GitHubSettings is expected
					providers.removeSettings( settings );
					skip = settings;
				}
			}
		}

		// GitHub settings with an account are always added under the name "github.com"; settings
		// without one are not added.
		if ( gitHubSettings != null && gitHubSettings.getAccount() != null )
		{
			gitHubSettings.setName( "github.com" );
			providers.addSettings( gitHubSettings );
		}
		if ( gitHubSettings == null )
		{
			// Without a gitHub.xml entry, a removed ProviderConfig is turned into GitHubSettings
			// that keep its user name, unless a proper GitHubSettings already existed.
			if ( skip instanceof ProviderConfig && !isGood )
			{
				GitHubSettings newGHSettings = new GitHubSettings( providers.getSettingsFactory() );
				newGHSettings.setName( "github.com" );
				newGHSettings.setAccount( ( ( ProviderConfig ) skip ).getUserName() );
				providers.addSettings( newGHSettings );
			}
		}
	}
}
