/*
 * Name column for the files table: each cell shows the commit node name with an icon for the
 * modification type, plus a tag marker when the comment source holds comments for that file.
 * createRenderer looks up the comments for the target's local ref and commit node, then passes the
 * icon, its size and the marker flags to an IconCellRenderer. Sorting compares names only.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class NameColumn2 extends AbstractColumn<RefTarget>
{
  private final CommentSource repository;

  public NameColumn2(@NotNull CommentSource repository)
  {
    super("Name");

    this.repository = repository;
  }

  @Override
  public int compare(@NotNull RefTarget o1, @NotNull RefTarget o2, boolean ascending)
  {
    return Objects.applyOrder(Objects.compare(getName(o1), getName(o2)), ascending);
  }

  @Override
  protected void fillCell(@NotNull RefTarget value, @NotNull StyledTextBuilder builder)
  {
    builder.append(getName(value));
  }

  @Override
  public CellPresentation createRenderer(@NotNull RefTarget value)
  {
    // toIcon throws GraphException for an unlisted type, so the cell cannot be rendered for it.
    final Image image = toIcon(value.getRefMode()).getImage();

    final List comments = repository.getCommentsFor(value.getLocalRef(), value.getCommitNode());
    // A null list and an empty list both mean no marker.
    final boolean hasTags = comments != null && !comments.isEmpty();
    // The highlight flag is only checked when there are comments; it is true when any comment is
    // selectable.
    final boolean hasCommitMarks = hasTags && isCommitMark(comments);

    // Height is at least 16, matching the size-16 tag; a 12-high icon gives 16, a 20-high icon
    // keeps 20.
    return new IconCellRenderer(this, Math.max(16, image.getBounds().height), image, hasTags, image.getBounds().width, hasCommitMarks);
  }

  private boolean isCommitMark(List comments)
  {
    boolean result = false;
    // Visits every comment without stopping early; each item must be a LineItem, or the cast
    // fails.
    for (Iterator iterator = comments.iterator(); iterator.hasNext();)
    {
      final LineItem comment = (LineItem)iterator.next();
      result |= comment.isSelectable();
    }

    return result;
  }

  private String getName(@NotNull RefTarget value)
  {
    return value.getCommitNode().getName();
  }

  private ToolbarIcon toIcon(@NotNull ModificationType tag)
  {
    if (tag == ModificationType.UNMODIFIED)
    {
      return ToolbarIcon.FILE_UNMODIFIED;
    }
    else if (tag == ModificationType.MODIFIED)
    {
      return ToolbarIcon.FILE_MODIFIED;
    }
    else if (tag == ModificationType.ADDED)
    {
      return ToolbarIcon.FILE_ADDED;
    }
    else if (tag == ModificationType.DELETED)
    {
      return ToolbarIcon.FILE_DELETED;
    }
    else if (tag == ModificationType.RENAMED)
    {
      return ToolbarIcon.FILE_RENAMED;
    }
    else if (tag == ModificationType.COPIED)
    {
      return ToolbarIcon.FILE_COPIED;
    }
    else if (tag == ModificationType.MODE_MODIFIED)
    {
      return ToolbarIcon.FILE_MODE_MODIFIED;
    }
    else
    {
      throw new GraphException(String.valueOf(tag));
    }
  }
}
