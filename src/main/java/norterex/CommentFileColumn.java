package norterex;

import com.miratra.richtext.gui.ColorRef;
import org.jetbrains.annotations.NotNull;

/** The comments table's column with the file and line a review comment is on; empty for a commit comment. */
final class CommentFileColumn extends TextColumn<Comment> {
  public CommentFileColumn() {
    super("File");
  }

  @NotNull
  @Override
  public String getText(@NotNull Comment comment) {
    final Comment shown = comment instanceof AbstractMention ? ((AbstractMention)comment).getComment() : comment;
    if (!(shown instanceof ReviewComment)) {
      return "";
    }
    final ReviewComment reviewComment = (ReviewComment)shown;
    return reviewComment.getPath().toText() + ":" + reviewComment.getPosition();
  }

  @NotNull
  @Override
  protected ColorRef createCell(@NotNull Comment comment) {
    return CommentsPanel.resolveStyle(comment, super.createCell(comment));
  }
}
