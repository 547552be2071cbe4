/*
 * Exposes a commit id together with a ref and its peeled ref.
 */
package norterex;

public interface CommitRefs
{
	public ObjectId2 getCommitId();
	
	public RefName2 getRef();
	public RefName2 getPeeledRef();
}
