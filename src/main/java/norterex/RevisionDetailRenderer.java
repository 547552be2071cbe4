/*
 * Appends a "Revision:" label followed by the tag's revision for tags, or by the entry's index for
 * branch entries.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class RevisionDetailRenderer implements DetailRenderer
{
  public void renderDetail (@NotNull RevisionItem item, @NotNull StyledTextBuilder b)
  {
    b.appendBold ("Revision: ");
    NamedEntry2 entry = item.getRevision ();
    // The casts assume that a tag entry is a TagEntry and any other entry is a RevisionEntry.
    if (entry.isTag ())
    {
      b.append (String.valueOf (((TagEntry) entry).getRevision ()));
    }
    else
    {
      b.append (String.valueOf (((RevisionEntry) entry).getIndex ()));
    }
  }
}
