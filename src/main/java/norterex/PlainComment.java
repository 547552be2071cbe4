/*
 * Comment with no file position, using every default behaviour of Comment.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PlainComment extends Comment {
	public PlainComment(@NotNull RepositoryId repositoryId, long id, @NotNull ObjectId2 objectId, @NotNull Date date, @NotNull String author, @NotNull String body) {
		super(repositoryId, id, objectId, date, author, body);
	}
}
