/*
 * Adapts a stored comment to the ReviewComment2 view. It has no parent node, takes its text from
 * the mention label, and reports outdated comments as pending.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommentNode extends AbstractMention implements ReviewComment2 {

	public CommentNode(@NotNull Comment comment, @NotNull String url) {
		super(comment, url);
	}

	@Override
	public @Nullable FilePath getParentNode() {
		return null;
	}

	@Override
	public @NotNull RepositoryId getAuthorComment() {
		// The comment's repository id is nullable, but this contract forbids null, so a missing id
		// throws instead of being returned.
		@Nullable RepositoryId repositoryId = getComment().getRepositoryId();
		if (repositoryId == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return repositoryId;
	}

	@Override
	public @NotNull String getText() {
		return getLabel();
	}

	@Override
	public boolean isPending() {
		return getComment().isOutdated();
	}
}
