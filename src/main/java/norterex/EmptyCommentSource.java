/*
 * CommentSource behind CommentSource.EMPTY: getComments returns an immutable empty list, the
 * per-commit lookups return null, and added listeners are dropped.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ChangeListener;

final class EmptyCommentSource implements CommentSource {
	@NotNull
	public List getComments() {
		List comments = Collections.emptyList();
		return comments;
	}

	public List getCommitComments(@NotNull ObjectId2 commitId) {
		// Null here, not an empty list, makes CommentSummaryProvider return no summary.
		return null;
	}

	public List getLineComments(@NotNull ObjectId2 commitId) {
		return null;
	}

	public List getCommentsFor(@NotNull ObjectId2 commitId, @NotNull FilePath path) {
		return null;
	}

	public void addListener(@NotNull ChangeListener listener) {
	}
}
