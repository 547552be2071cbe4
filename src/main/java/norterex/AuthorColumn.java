/*
 * Table column that shows a comment's author as plain text and styles each cell through
 * CommentsPanel.resolveStyle. The untyped overrides cast the row object to Comment and pass it to
 * the typed methods, which reject null.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;

final class AuthorColumn extends TextColumn {
  public AuthorColumn() {
    super("Author");
  }

  public String getAuthorName(Comment commitInfo) {
    if (commitInfo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return commitInfo.getAuthor();
    }
  }

  protected ColorRef createCell(Comment commitInfo) {
    if (commitInfo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return CommentsPanel.resolveStyle(commitInfo, super.createCell(commitInfo));
    }
  }

  @Override
  protected ColorRef createCell(Object o) {
    // A row object that is not a Comment fails at this cast with ClassCastException, before the
    // null check is reached.
    return this.createCell((Comment) o);
  }

  @Override
  public String getText(Object o) {
    return this.getAuthorName((Comment) o);
  }
}
