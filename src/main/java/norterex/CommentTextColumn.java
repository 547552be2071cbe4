/*
 * Builds the cell text in getText, while createCell lets the comments panel restyle the default
 * cell for each comment.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;
import org.jetbrains.annotations.NotNull;

/** The comments table's column with the first line of each comment's text. */
final class CommentTextColumn extends TextColumn<Comment> {
  public CommentTextColumn() {
    super("Comment");
  }

  @NotNull
  @Override
  public String getText(@NotNull Comment comment) {
    // Trimming first skips leading blank lines. For "\n  Fix typo\r\nMore" the text is "Fix typo",
    // and the final trim also drops the \r of a CRLF ending.
    final String body = comment.getBody().trim();
    final int lineEnd = body.indexOf('\n');
    return (lineEnd >= 0 ? body.substring(0, lineEnd) : body).trim();
  }

  @NotNull
  @Override
  protected ColorRef createCell(@NotNull Comment comment) {
    return CommentsPanel.resolveStyle(comment, super.createCell(comment));
  }
}
