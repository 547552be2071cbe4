/*
 * Names a tree: either a commit id, a ref, or the INDEX sentinel that has neither. The factories
 * reject null, so INDEX is the only instance with both fields null. toString and getName test
 * identity with INDEX first, then prefer the commit id over the ref.
 */
package norterex;

public class TreeRef
{
	/**
	 * The ref form of RefName2.HEAD, built through forRef like any other ref.
	 */
	public static TreeRef HEAD = forRef(RefName2.HEAD);

	/**
	 * Compared by identity, so only this instance is reported as INDEX.
	 */
	public static TreeRef INDEX = new TreeRef(null, null);
	
	private final ObjectId2 commitId;
	private final RefName2 commitRef;
	
	public static TreeRef forCommit(ObjectId2 commitId)
	{
		if(commitId == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		return new TreeRef(commitId, null);
	}
	
	public static TreeRef forRef(RefName2 ref)
	{
		if(ref == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		return new TreeRef(null, ref);
	}
	
	private TreeRef(ObjectId2 commitId, RefName2 commitRef)
	{
		this.commitId = commitId;
		this.commitRef = commitRef;
	}

	public String toString()
	{
		if(this == INDEX)
		{
			return "INDEX";
		}
		
		final StringBuilder sb = new StringBuilder();
		sb.append("CgTreeRef[");
		if(getCommitId() != null)
		{
			sb.append("commitId=");
			sb.append(getCommitId().getValue());
		}
		else if(getRef() != null)
		{
			// No separator is added, so a ref prints as, for example,
			// CgTreeRef[commitRefrefs/heads/main].
			sb.append("commitRef");
			sb.append(getRef().getFullRefName());
		}
		sb.append(']');
		return sb.toString();
	}

	public RefName2 getRef()
	{
		return commitRef;
	}
	
	public ObjectId2 getCommitId()
	{
		return commitId;
	}
	
	/**
	 * Returns the raw id value for a commit and the full ref name for a ref, without the wrapper
	 * that toString adds.
	 */
	public String getName()
	{
		if(this == INDEX)
			return "INDEX";
		
		if(getCommitId() != null)
			return getCommitId().getValue();
		
		if(getRef() != null)
			return getRef().getFullRefName();

		return "unknown";
	}
}
