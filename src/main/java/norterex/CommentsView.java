package norterex;

import org.jetbrains.annotations.Nullable;

/** A viewer item that shows comments between its lines and can select the line of one. */
public interface CommentsView extends ViewItem {
  @Nullable
  CommentList getComments();

  int getSelectedIndex();

  void select(int index);
}
