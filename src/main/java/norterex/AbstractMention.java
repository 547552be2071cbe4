package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment as an item of a commit's comment list, with the text it is shown with. */
abstract class AbstractMention implements CommentItem {
  @NotNull
  private final Comment comment;
  @NotNull
  private final String text;

  protected AbstractMention(@NotNull Comment comment, @NotNull String text) {
    this.comment = comment;
    this.text = text;
  }

  @NotNull
  public final Comment getComment() {
    return comment;
  }

  @NotNull
  public final String getLabel() {
    return text;
  }

  @NotNull
  public final String getAuthor() {
    return comment.getAuthor();
  }

  @NotNull
  public final java.util.Date getDate() {
    return comment.getDate();
  }

  public final boolean isMentioned() {
    return !comment.isOutdated();
  }

  @Override
  public final boolean hasLineComments() {
    return comment instanceof ReviewComment;
  }

  @NotNull
  static String formatLabel(@NotNull Comment comment, @NotNull CommentFormatter formatter) {
    return comment.getAuthor() + " at " + formatter.getFormat().format(comment.getDate());
  }
}
