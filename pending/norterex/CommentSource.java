package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.Listener;

public interface CommentSource {
	CommentSource EMPTY = new EmptyCommentSource();

	@NotNull
	List getComments();

	List getInlineComments(@NotNull ObjectId2 commitId);

	List getGeneralComments(@NotNull ObjectId2 commitId);

	List getCommentsFor(@NotNull ObjectId2 commitId, @NotNull FilePath path);

	void addListener(@NotNull Listener listener);
}
