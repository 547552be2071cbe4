/*
 * Builds the grouped tree of branch, tag and shelf items for a load result. Groups are created
 * lazily and cached in fields, so later builds reuse the same RefGroup objects, and
 * isBranchesGroup relies on that by comparing identity. The branch group is added on every build.
 * The tag and shelf groups are added only when enabled and when at least one matching item exists;
 * their sort keys 0, 1 and 2 order the three groups.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class RefTreeFactory implements RefTreeSource<BranchesAndShelves, RefGroup>
{
  private final boolean showTags;
  private final boolean showShelves;
  private RefGroup branchGroup;
  private RefGroup tagGroup;
  private RefGroup shelfGroup;

  public RefTreeFactory (boolean showTags, boolean showShelves)
  {
    this.showTags = showTags;
    this.showShelves = showShelves;
  }

  @NotNull
  public ModelMap buildTree (@NotNull BranchesAndShelves branchesAndShelves)
  {
    if (branchGroup == null)
    {
      branchGroup = new RefGroup ("Branches", 0, false);
    }

    ModelMap root = ModelMap.create ();
    // The branch group is added even when there are no branches, so it always appears.
    root.add (branchGroup);

    List branches = branchesAndShelves.getBranches ();
    for (Iterator i = branches.iterator (); i.hasNext ();)
    {
      RevisionItem item = (RevisionItem) i.next ();
      NamedEntry2 revision = item.getRevision ();
      if (revision instanceof TagEntry)
      {
        // With showTags false, tag items are left out entirely instead of being moved to another
        // group.
        if (showTags)
        {
          if (tagGroup == null)
          {
            tagGroup = new RefGroup ("Tags", 1, false);
          }

          root.add (tagGroup, item);
        }
      }
      else
      {
        // Any entry that is not a TagEntry must be a RevisionEntry; the assertion checks this
        // before it goes into the branch group.
        Assertions.check (revision instanceof RevisionEntry);
        root.add (branchGroup, item);
      }
    }

    if (showShelves)
    {
      List shelves = branchesAndShelves.getShelves ();
      for (Iterator i = shelves.iterator (); i.hasNext ();)
      {
        ShelfItem shelf = (ShelfItem) i.next ();
        if (shelfGroup == null)
        {
          shelfGroup = new RefGroup ("Shelves", 2, false);
        }

        root.add (shelfGroup, shelf);
      }
    }

    return root;
  }

  public boolean isBranchesGroup (@NotNull RefGroup group)
  {
    // Identity comparison, which works because the cached group instance is reused on every build.
    return group == branchGroup;
  }

  public boolean isBranchesNode (@NotNull RefGroup group)
  {
    return group == branchGroup;
  }

  @NotNull
  public List childrenOf (@NotNull BranchRef ref)
  {
    // The tree is flat: no item has children.
    return Collections.emptyList ();
  }

  @NotNull
  public List childrenOfGroup (@NotNull RefGroup branchGroup)
  {
    return Collections.emptyList ();
  }

}
