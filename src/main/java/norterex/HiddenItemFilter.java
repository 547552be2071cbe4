/*
 * Builds a new list holding each file record whose status is not hidden, in input order, and
 * leaves the given list unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class HiddenItemFilter extends EventListFilter
{
  public HiddenItemFilter (@NotNull EventManager eventManager, @NotNull Session session)
  {
    super (eventManager, session);
  }

  @Override
  protected List filter (List items)
  {
    List filtered = new ArrayList ();

    for (Iterator iter = items.iterator (); iter.hasNext ();)
    {
      // Every item must be a FileRecord; any other element type throws ClassCastException.
      FileRecord item = (FileRecord) iter.next ();
      if (item.getStatus () != FileStatus.HIDDEN)
      {
        filtered.add (item);
      }
    }

    return filtered;
  }
}
