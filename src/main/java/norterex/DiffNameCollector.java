/*
 * Output handler that parses each stdout line into a FilePath and appends it to a list shared with
 * whoever built it. Batched lines and stderr lines are only checked for null and are otherwise
 * dropped.
 */
package norterex;

import java.util.List;

class DiffNameCollector implements OutputHandler
{
	final List lines;
	final DiffCommand diff;
	
	DiffNameCollector(final DiffCommand diff, final List lines)
	{
		this.diff = diff;
		this.lines = lines;
	}
	
	public void onLines(List lines)
	{
		if(lines == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}

	public void onStdout(String line)
	{
		if(line == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		// Appends to the list given to the constructor, so the caller reads the results from its
		// own reference; there is one entry per line, in arrival order.
		lines.add(FilePath.parse(line));
	}

	public void onStderr(String line)
	{
		if(line == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}

	public void flush()
	{
	}
}
