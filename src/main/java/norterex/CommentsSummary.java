/*
 * Holds one commit's comments plus flags for line comments and pending state, and renders them as
 * styled text through a StyledTextBuilder, with dates formatted by the display settings.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.StyledTextBuilder;

public class CommentsSummary implements TextPart {
	private final boolean pending;
	private final List comments;
	private final boolean hasLineComments;
	private final DisplaySettings context;

	public CommentsSummary(List comments, boolean hasLineComments, boolean pending, DisplaySettings context) {
		this.pending = pending;
		this.comments = comments;
		this.hasLineComments = hasLineComments;
		this.context = context;
	}

	/**
	 * The pending flag plays no part here; only commit comments and the line-comment flag count.
	 */
	public boolean isEmpty() {
		return this.comments.isEmpty() && !this.hasLineComments;
	}

	/**
	 * Each comment becomes a bold author, a bold date formatted relative to the context's time
	 * source, and its text wrapped at 120 columns, with a blank line between blocks.
	 */
	public void appendText(@NotNull StyledTextBuilder builder) {
		DateFormatter dateFormatter = this.context.getDateFormatter();
		TimeReference reference = new TimeReference(this.context.getTimeSource());
		boolean appended = false;

		for (ReviewComment2 comment : (List<ReviewComment2>) this.comments) {
			if (appended) {
				builder.append("\n\n");
			}

			builder.appendBold(comment.getAuthor());
			builder.append(" commented on ");
			builder.appendBold((String) Assertions.notNull((Object) dateFormatter.format(comment.getDate(), reference)));
			builder.append(":\n\n");
			builder.append(TextUtil.wrap(comment.getText(), 120));
			appended = true;
		}

		if (this.hasLineComments) {
			if (appended) {
				builder.append("\n\n");
			}

			// After at least one comment this reads "There are additional line comments, check the
			// 'Files' view."; with no commit comments the word "additional" is dropped.
			builder.appendBold("There are " + (appended ? "additional " : "") + "line comments, check the 'Files' view.");
		}

	}

	@NotNull
	public List getComments() {
		List comments = this.comments;
		return comments;
	}
}
