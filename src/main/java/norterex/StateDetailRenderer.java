/*
 * Appends "State: Pending" for the pending item, or "State: Closed" for a branch entry whose
 * isDirectory is set, and otherwise nothing.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class StateDetailRenderer implements DetailRenderer
{
  public void renderDetail (@NotNull RevisionItem item, @NotNull StyledTextBuilder b)
  {
    if (item.pending)
    {
      b.appendBold ("State: ");
      b.append ("Pending");
    }
    else if (item.revision.isBranch () && ((RevisionEntry)item.revision).isDirectory ())
    {
      b.appendBold ("State: ");
      b.append ("Closed");
    }
  }
}
