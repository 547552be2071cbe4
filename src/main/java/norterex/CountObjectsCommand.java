/*
 * Runs git count-objects -v and returns the result built by a ResultCollector2 that wraps the
 * caller's listener.
 */
package norterex;

import java.util.Arrays;

public class CountObjectsCommand extends RepositoryOperation2
{
	public CountObjectsCommand(Location location, GitRunner runner)
	{
		super(location, runner);
	}
	
	public CountObjectsResult countObjects(OutputHandler listener)
	{
		if(listener == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		final ResultCollector2 collector = new ResultCollector2(listener);
		
		runCommand("count-objects", Arrays.asList("-v"), collector);
		
		// Read only after runCommand returns, so the collector has seen all of the command's
		// output.
		return collector.getResult();
	}
}
