/*
 * Sortable column naming each ref target's modification type. Display text and sort order are
 * separate mappings: sorting follows toSortRank, not the enum order or the label text. Both
 * mappings throw GraphException for a type they do not list, so a new type must be added to each.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModificationColumn extends AbstractSortableColumn<RefTarget>
{
  public ModificationColumn()
  {
    super("Modification");
  }

  @Override
  public int compare(@NotNull RefTarget o1, @NotNull RefTarget o2, boolean ascending)
  {
    // Compares ranks and lets Objects.applyOrder apply the direction; ascending, Modified (2)
    // comes before Deleted (6).
    final int comparison = Objects.compare(toSortRank(o1.getRefMode()), toSortRank(o2.getRefMode()));

    return Objects.applyOrder(comparison, ascending);
  }

  @Override
  public String getText(@NotNull RefTarget value)
  {
    final ModificationType tag = value.getRefMode();
    if (tag == ModificationType.UNMODIFIED)
    {
      return "Unmodified";
    }
    else if (tag == ModificationType.MODIFIED)
    {
      return "Modified";
    }
    else if (tag == ModificationType.ADDED)
    {
      return "Added";
    }
    else if (tag == ModificationType.DELETED)
    {
      return "Deleted";
    }
    else if (tag == ModificationType.RENAMED)
    {
      return "Renamed";
    }
    else if (tag == ModificationType.COPIED)
    {
      return "Copied";
    }
    else if (tag == ModificationType.MODE_MODIFIED)
    {
      return "Mode-modified";
    }
    else
    {
      throw new GraphException(String.valueOf(tag));
    }
  }

  /**
   * Order runs Unmodified, Mode-modified, Modified, Added, Copied, Renamed, Deleted, so a
   * mode-only change sorts just after unchanged files.
   */
  private static int toSortRank(ModificationType tag)
  {
    if (tag == ModificationType.UNMODIFIED)
    {
      return 0;
    }
    else if (tag == ModificationType.MODE_MODIFIED)
    {
      return 1;
    }
    else if (tag == ModificationType.MODIFIED)
    {
      return 2;
    }
    else if (tag == ModificationType.ADDED)
    {
      return 3;
    }
    else if (tag == ModificationType.COPIED)
    {
      return 4;
    }
    else if (tag == ModificationType.RENAMED)
    {
      return 5;
    }
    else if (tag == ModificationType.DELETED)
    {
      return 6;
    }
    else
    {
      throw new GraphException(String.valueOf(tag));
    }
  }
}
