package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment as an item of a commit's comment list (a row of the Comments view), with the text it is shown with. */
abstract class AbstractMention extends Comment implements CommentItem {
  @NotNull
  private final Comment comment;
  @NotNull
  private final String text;

  protected AbstractMention(@NotNull Comment comment, @NotNull String text) {
    super(comment.getRepositoryId(), comment.getId(), comment.getObjectId(), comment.getDate(), comment.getAuthor(), comment.getBody());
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

  @Override
  public boolean isOutdated() {
    return comment.isOutdated();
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
