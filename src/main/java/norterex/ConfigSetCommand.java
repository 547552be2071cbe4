/*
 * Sets one git configuration value by running the config subcommand through the inherited
 * runCommand, after rejecting any null argument.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class ConfigSetCommand extends RepositoryOperation2
{
	public ConfigSetCommand(final Location location, final GitRunner runner)
	{
		super(location, runner);
	}
	
	public void setConfig(String key, String value, OutputHandler output)
	{
		if(key == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		if(value == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		
		if(output == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		
		// Key goes in before value, so the runner gets config followed by the argument list [key,
		// value].
		final List options = new ArrayList();
		
		options.add(key);
		options.add(value);
		
		runCommand("config", options, output);
	}
}
