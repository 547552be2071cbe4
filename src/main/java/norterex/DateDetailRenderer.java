/*
 * Appends a "Date:" section to a revision's details using the display settings' formatter, which
 * gets both the short and long formats through a DateFormatAdapter. Items without a date append
 * nothing, so RevisionItem adds no newline for them.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import java.text.DateFormat;
import java.util.Date;
import org.jetbrains.annotations.NotNull;

final class DateDetailRenderer implements DetailRenderer
{
  private final DisplaySettings context;
  final RevisionItem item;

  DateDetailRenderer (RevisionItem item, DisplaySettings settings)
  {
    this.item = item;
    this.context = settings;
  }

  public void renderDetail (@NotNull RevisionItem item, @NotNull StyledTextBuilder b)
  {
    Date date = item.getRevisionInfo ().getDate ();
    if (date == null)
    {
      return;
    }

    DateFormats dateFormat = context.getDateFormats ();
    DateFormat format = dateFormat.getShortFormat ();
    DateFormat longFormat = dateFormat.getLongFormat ();
    // The formatter decides between short and long text; the adapter only applies whichever format
    // it asks for.
    String dateText = context.getDateFormatter ().format (date, new DateFormatAdapter (this, format, longFormat));

    b.appendBold ("Date: ");
    b.append (dateText);
  }
}
