/*
 * Table column that shows each commit's id in abbreviated form and styles its cells through
 * CommentsPanel.resolveStyle. The untyped overrides convert the row object with CommitInfo.of and
 * pass the result to the typed methods, which reject null.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;

final class CommitColumn extends TextColumn {
  public CommitColumn() {
    super("Commit");
  }

  public String getAbbreviatedId(CommitInfo commitInfo) {
    if (commitInfo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return ObjectIds.abbreviate(commitInfo.getId());
    }
  }

  protected ColorRef createCell(CommitInfo commitInfo) {
    if (commitInfo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return CommentsPanel.resolveStyle(commitInfo, super.createCell(commitInfo));
    }
  }

  @Override
  protected ColorRef createCell(Object o) {
    // Whatever CommitInfo.of returns for the row still goes through the null check in the typed
    // overload.
    return this.createCell(CommitInfo.of(o));
  }

  @Override
  public String getText(Object o) {
    return this.getAbbreviatedId(CommitInfo.of(o));
  }
}
