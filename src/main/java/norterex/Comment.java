/*
 * Base type for a comment stored against a repository object. It holds the repository, a numeric
 * id, the object id it is attached to, a date, an author and a body text, all fixed at
 * construction. Subclasses may change whether it counts as outdated.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class Comment {
	private final RepositoryId repositoryId;
	private final long id;
	private final ObjectId2 objectId;
	private final Date date;
	private final String author;
	private final String body;

	protected Comment(@NotNull RepositoryId repositoryId, long id, @NotNull ObjectId2 objectId, @NotNull Date date, @NotNull String author, @NotNull String body) {
		this.repositoryId = repositoryId;
		this.id = id;
		this.objectId = objectId;
		this.date = date;
		this.author = author;
		this.body = body;
	}

	@NotNull
	public RepositoryId getRepositoryId() {
		return repositoryId;
	}

	public final long getId() {
		return id;
	}

	@NotNull
	public ObjectId2 getObjectId() {
		return objectId;
	}

	@NotNull
	public CommitId getCommit() {
		// If the stored object id is already a CommitId it is returned as is. Otherwise its string
		// value is parsed again through CommitIds.fromString, and the result is cast to CommitId.
		return objectId instanceof CommitId ? (CommitId) objectId : (CommitId) CommitIds.fromString(objectId.getValue());
	}

	@NotNull
	public final Date getDate() {
		return date;
	}

	@NotNull
	public final String getAuthor() {
		return author;
	}

	@NotNull
	public final String getBody() {
		return body;
	}

	/**
	 * Plain comments are never outdated; ReviewComment overrides this with the flag it was built
	 * with.
	 */
	public boolean isOutdated() {
		return false;
	}
}
