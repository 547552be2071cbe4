/*
 * Comment anchored to a file path and an integer position, with an outdated flag fixed when it is
 * built.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ReviewComment extends Comment {
	private final FilePath path;
	private final int position;
	/**
	 * Replaces Comment's always-false default through isOutdated.
	 */
	private final boolean outdated;

	public ReviewComment(@NotNull RepositoryId repositoryId, long id, @NotNull ObjectId2 objectId, @NotNull Date date, @NotNull String author, @NotNull FilePath path, int position, boolean outdated, @NotNull String body) {
		super(repositoryId, id, objectId, date, author, body);

		this.path = path;
		this.position = position;
		this.outdated = outdated;
	}

	@NotNull
	public FilePath getPath() {
		return path;
	}

	public int getPosition() {
		return position;
	}

	public boolean isOutdated() {
		return outdated;
	}
}
