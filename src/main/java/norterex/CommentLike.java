/*
 * A line item whose line is its position, and which can be selected only while it is editable.
 */
package norterex;

public interface CommentLike extends LineItem {
  boolean isEditable();

  int getPosition();

  FilePath getText();

  @Override
  default boolean isSelectable() {
    return isEditable();
  }

  @Override
  default int getLine() {
    return getPosition();
  }
}
