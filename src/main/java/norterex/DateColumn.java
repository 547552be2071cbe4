/*
 * Date column for comments: shows each comment's date through the shared date formatter and grays
 * outdated comments through CommentsPanel.resolveStyle.
 */
package norterex;

import java.util.Date;

import com.miratra.richtext.gui.ColorRef;
import org.jetbrains.annotations.NotNull;

final class DateColumn extends AbstractValueColumn<Comment>
{
  /**
   * CommentsTab also uses this value in its column specs, so both places must agree.
   */
  public static String COLUMN_TITLE = "Date";

  public DateColumn(@NotNull DateFormatter context)
  {
    super(COLUMN_TITLE, context);
  }

  @Override
  protected Date getDate(@NotNull Comment value)
  {
    return value.getDate();
  }

  @Override
  protected ColorRef getStyle(@NotNull Comment value)
  {
    return CommentsPanel.resolveStyle(value, super.getStyle(value));
  }
}
