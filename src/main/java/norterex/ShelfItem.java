/*
 * Tree node for one shelf. The shelf name serves as name, display name and value; the node is
 * never current and has no icon or label. Its details list the name and the last-modified date in
 * the short date format.
 */
package norterex;

import com.miratra.richtext.gui.Icon;
import com.miratra.richtext.gui.StyledTextBuilder;
import java.util.Date;
import org.jetbrains.annotations.NotNull;

public final class ShelfItem implements BranchRef
{
  private final ShelfEntry shelf;

  public ShelfItem (@NotNull ShelfEntry shelf)
  {
    this.shelf = shelf;
  }

  public int getIndent ()
  {
    return 0;
  }

  public String getName ()
  {
    return shelf.getName ();
  }

  public String getDisplayName ()
  {
    return getName ();
  }

  public Object getValue ()
  {
    return shelf.getName ();
  }

  public boolean isCurrent ()
  {
    return false;
  }

  public long getLastModified ()
  {
    return shelf.getLastModified ();
  }

  public Icon getIcon ()
  {
    return null;
  }

  public void render (NodeView2 view, int flags, @NotNull StyledTextBuilder b, @NotNull DisplaySettings settings)
  {
    b.append (shelf.getName ());
  }

  public void renderDetails (@NotNull StyledTextBuilder b, @NotNull DisplaySettings settings)
  {
    b.appendBold ("Name:");
    // The newline ends the name section before the date follows.
    b.append (" " + shelf.getName () + "\n");
    b.appendBold ("Last modified:");
    // getLastModified is treated as epoch milliseconds when building the Date.
    b.append (" " + settings.getDateFormats ().getShortFormat ().format (new Date (shelf.getLastModified ())));
  }

  public String getLabel ()
  {
    return null;
  }

  public ShelfEntry getShelf ()
  {
    return shelf;
  }
}
