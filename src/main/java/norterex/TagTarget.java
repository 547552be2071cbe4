/*
 * Immutable description of a tag ref and the commit it resolves to, exposed through the CommitRefs
 * accessors. The constructor rejects a null objectId, target or ref, and asserts that ref names a
 * tag. A missing peeled ref falls back to ref itself, so getPeeledRef never returns null.
 */
package norterex;

public final class TagTarget implements CommitRefs
{
	private final ObjectId2 objectId;
	/**
	 * The commit the tag resolves to; getCommitId reports this, not objectId.
	 */
	private final ObjectId2 target;
	private final RefName2 ref;
	private final RefName2 peeledRef;
	
	public TagTarget(final ObjectId2 objectId, final ObjectId2 target, final RefName2 ref, final RefName2 peeledRef)
	{
		if(objectId == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		if(target == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		
		if(ref == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		
		Assertions.check(ref.isTag());
		
		this.objectId = objectId;
		this.target = target;
		this.ref = ref;
		this.peeledRef = (peeledRef != null) ? peeledRef : ref;
	}

	public ObjectId2 getCommitId()
	{
		final ObjectId2 $result = target;
		if($result == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		else
		{
			return $result;
		}
	}
	
	public RefName2 getRef()
	{
		final RefName2 $result = ref;
		if($result == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		else
		{
			return $result;
		}
	}
	
	public RefName2 getPeeledRef()
	{
		final RefName2 $result = peeledRef;
		if($result == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		else
		{
			return $result;
		}
	}
	
	/**
	 * Renders as "tag " followed by the ref's short name.
	 */
	public String toString()
	{
		return "tag " + ref.getShortName();
	}
}
