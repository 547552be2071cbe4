/*
 * Gives the log renderer a commit row's ref entries and its comment summary by reading the refs,
 * lookup map and comment source held on the owning CommitsPanel.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommentSummaryProvider implements GraphModel {
	final CommitsPanel owner;

	CommentSummaryProvider(CommitsPanel owner) {
		this.owner = owner;
	}

	public List getRowEntries(@NotNull RowStyle model) {
		return CommitsPanel.buildRows((CommitRow) model, this.owner.refs, this.owner.lookup);
	}

	public TextPart getRowText(@NotNull RowStyle row) {
		ObjectId2 commitId = ((CommitRow) row).getCommitId();
		if (commitId == null) {
			return null;
		} else {
			List comments = this.owner.commentSource.getCommitComments(commitId);
			List lineComments = this.owner.commentSource.getLineComments(commitId);
			// Both lists must be non-null and at least one non-empty, so EmptyCommentSource, which
			// returns null, always yields no summary for the row.
			if (comments != null && lineComments != null && (!comments.isEmpty() || !lineComments.isEmpty())) {
				boolean hasPending = false;

				for (ReviewComment2 comment : (List<ReviewComment2>) comments) {
					hasPending |= comment.isPending();
				}

				for (PullRequestComment pullRequest : (List<PullRequestComment>) lineComments) {
					hasPending |= pullRequest.isPending();
				}

				// Only the presence of line comments is passed on, not the list itself; hasPending
				// is true if any commit comment or line comment is pending.
				return new CommentsSummary(comments, lineComments.size() > 0, hasPending, this.owner.context);
			} else {
				return null;
			}
		}
	}
}
