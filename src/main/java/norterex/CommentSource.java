/*
 * Interface for supplying review comments for all commits, for one commit or for one commit and
 * file path, with change listeners; EMPTY holds an EmptyCommentSource.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ChangeListener;

public interface CommentSource {
	CommentSource EMPTY = new EmptyCommentSource();

	@NotNull
	List getComments();

	List getCommitComments(@NotNull ObjectId2 commitId);

	List getLineComments(@NotNull ObjectId2 commitId);

	List getCommentsFor(@NotNull ObjectId2 commitId, @NotNull FilePath path);

	void addListener(@NotNull ChangeListener listener);
}
