/*
 * A Remote for a local repository, which may be bare, named after the repository's string form. It
 * is always enabled, returns itself from asLocal and refuses asRemote by throwing GraphException.
 */
package norterex;

public class UnbornRef extends Remote
{
	private final CommitInfo repository;
	private final boolean bare;
	
	public UnbornRef(final CommitInfo repository, final Url branch, final boolean bare)
	{
		// repository.toString() runs before the null check below, so a null repository fails here
		// with NullPointerException, not IllegalArgumentException.
		super(repository.toString(), branch);

		if(repository == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		this.repository = repository;
		this.bare = bare;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	@Override
	public RemoteConfig asRemote()
	{
		throw new GraphException();
	}

	@Override
	public UnbornRef asLocal()
	{
		return this;
	}
	
	public CommitInfo getRepository()
	{
		final CommitInfo $result = repository;
		if($result == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		else
		{
			return $result;
		}
	}

	public String getName()
	{
		// Delegates to the inherited getName5.
		return getName5();
	}

	public boolean isBare()
	{
		return bare;
	}
}
