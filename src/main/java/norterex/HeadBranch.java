/*
 * Branch whose ref also carries the object id of the commit it points to; otherwise it behaves
 * like BaseBranch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class HeadBranch extends BaseBranch {
	private final ObjectId2 objectId;

	public HeadBranch(@NotNull RepositoryId repositoryId, @NotNull Url url, @NotNull RefName2 ref, @NotNull ObjectId2 objectId) {
		super(repositoryId, url, ref);

		this.objectId = objectId;
	}

	@Override
	public String toString() {
		// Extends the base branch text with the commit, for example "...(commit=<id>)".
		return super.toString() + "(commit=" + objectId + ")";
	}

	@NotNull
	public final ObjectId2 getObjectId() {
		return objectId;
	}
}
