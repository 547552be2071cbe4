package norterex;

import java.io.IOException;
import java.util.Set;

/**
 * Saves single settings files as the manager's notifier reports changed paths: accelerators, the
 * UI config for either toolbar path, and the application preferences, in that order.
 */
class SettingsReloadListener implements PathChangeListener
{
	final SettingsManager owner;

	SettingsReloadListener( SettingsManager owner )
	{
		this.owner = owner;
	}

	public void onPathsChanged( Set paths )
	{
		if ( paths == null )
		{
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		try
		{
			if ( paths.contains( "settings.accelerators" ) )
			{
				owner.accelerators.save( owner.getAcceleratorsFile() );
			}
			if ( paths.contains( "settings.toolbar" ) || paths.contains( "settings.log.toolbar.git" ) )
			{
				owner.uiConfig.save( owner.getUiConfigFile() );
			}
			if ( paths.contains( "settings.preferences" ) )
			{
				owner.settings.save( owner.getSettingsFile(), owner.pathResolver );
			}
		}
		catch ( IOException e )
		{
			// ignored
		}
	}
}
