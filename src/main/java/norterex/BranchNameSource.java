/*
 * Gives the name of a Url, rendered with toUriString(true), and throws IllegalStateException
 * instead of ever returning null.
 */
package norterex;

public class BranchNameSource implements NameSource
{
	private final Url branch;

	public BranchNameSource(Url branch)
	{
		this.branch = branch;
	}

	public String getName()
	{
		final String $result = branch.toUriString(true);
		if($result == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		else
		{
			return $result;
		}
	}
}
