package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment as an item of a commit's comment list, with the text it is shown with. */
abstract class AbstractMention {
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
  static String formatLabel(@NotNull Comment comment, @NotNull CommentFormatter formatter) {
    return comment.getAuthor() + " at " + formatter.getFormat().format(comment.getDate());
  }
}
