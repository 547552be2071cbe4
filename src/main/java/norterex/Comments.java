package norterex;

import org.jetbrains.annotations.NotNull;

/** How a comment is named in messages. */
final class Comments {
  private Comments() {
  }

  @NotNull
  static String getTitle(@NotNull Comment comment, @NotNull CommentFormatter formatter) {
    return AbstractMention.formatLabel(comment, formatter);
  }
}
