package norterex;

/** An item of a commit's comment list that the comment menus offer actions for. */
public interface CommentItem {
  /**
   * Decides whether line-comment actions apply to the item.
   */
  boolean hasLineComments();
}
