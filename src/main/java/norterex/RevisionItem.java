/*
 * Tree node for one branch or tag entry plus its commit info. Name, label and value all come from
 * the entry's name, and the current flag controls the icon and italic rendering. renderDetails
 * builds the details text by running the state, revision, date and message renderers in that
 * order. It resets styles before each renderer and inserts a newline after any section that wrote
 * something when more renderers follow.
 */
package norterex;

import com.miratra.richtext.gui.Icon;
import com.miratra.richtext.gui.StyledTextBuilder;
import com.miratra.richtext.gui.TextColor;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class RevisionItem implements BranchRef
{
  final NamedEntry2 revision;
  /**
   * True if this is the active branch.
   */
  private final boolean current;
  /**
   * True for the pending entry of the active branch.
   */
  final boolean pending;
  /**
   * Holds the full commit info, which supplies the date, message, revision and commit id.
   */
  private final CommitInfo3 timestamp;

  public RevisionItem (@NotNull NamedEntry2 revision, boolean current, boolean pending, @NotNull CommitInfo3 timestamp)
  {
    this.revision = revision;
    this.current = current;
    this.pending = pending;
    this.timestamp = timestamp;
  }

  public int getIndent ()
  {
    return 0;
  }

  public String getName ()
  {
    return revision.getName ().getText ();
  }

  public Object getValue ()
  {
    return revision.getName ();
  }

  public boolean isCurrent ()
  {
    return current;
  }

  public long getLastModified ()
  {
    Date date = timestamp.getDate ();
    // Converts the commit date to epoch milliseconds.
    return date.getTime ();
  }

  public String getLabel ()
  {
    return revision.getName ().getText ();
  }

  public Icon getIcon ()
  {
    if (current)
    {
      return Icons.CURRENT;
    }

    return null;
  }

  public void render (NodeView2 view, int flags, @NotNull StyledTextBuilder b, @NotNull DisplaySettings settings)
  {
    // Only branch entries can set this flag; tags never do.
    boolean directory = revision instanceof RevisionEntry && ((RevisionEntry) revision).isDirectory ();

    // Current takes precedence, so a current entry whose isDirectory is set is shown italic, not
    // underlined.
    if (current)
    {
      b.setItalic (true);
    }
    else if (directory)
    {
      b.setUnderline (true);
    }
    b.append (revision.getName ().getText ());
    // Switches off the same style that was switched on, so the builder leaves in the state it
    // entered.
    if (current)
    {
      b.setItalic (false);
    }
    else if (directory)
    {
      b.setUnderline (false);
    }
  }

  public void renderDetails (@NotNull StyledTextBuilder b, @NotNull DisplaySettings settings)
  {
    final List list = new LinkedList ();
    list.add (new StateDetailRenderer ());
    list.add (new RevisionDetailRenderer ());
    list.add (new DateDetailRenderer (this, settings));
    list.add (new MessageDetailRenderer ());

    for (Iterator iter = list.iterator (); iter.hasNext ();)
    {
      // Styles are reset before each renderer so one section's formatting cannot carry into the
      // next.
      b.setItalic (false);
      b.setBold (false);
      b.setUnderline (false);
      b.setColorStyle ((TextColor) null);

      int startLength = b.length ();
      DetailRenderer renderer = (DetailRenderer) iter.next ();
      renderer.renderDetail (this, b);

      // new line if something was appended?
      if (startLength != b.length ())
      {
        if (iter.hasNext ())
        {
          b.append ("\n");
        }
      }
    }
  }

  /**
   * Returns the branch or tag entry.
   */
  public NamedEntry2 getRevision ()
  {
    return revision;
  }

  @NotNull
  public ObjectId2 getCommitId ()
  {
    // The commit id comes from the commit info, not from the entry.
    return timestamp.getCommit ();
  }

  @NotNull
  public CommitInfo3 getRevisionInfo ()
  {
    return timestamp;
  }
}
