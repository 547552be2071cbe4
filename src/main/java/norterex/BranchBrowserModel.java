/*
 * Panel model listing the branches, tags and shelves of one location. create builds a
 * RefTreeFactory with the tag and shelf switches and passes it to the base panel along with a
 * group comparator, and createLoadTask supplies a BranchLoadTask reading through the context's
 * repository provider. selectRef changes the shown location and getSelectionState classifies the
 * current items and visible groups into a BranchSelectionState. scheduleAction enqueues a
 * BranchActionTask that later runs an action against such a state.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class BranchBrowserModel extends BranchPanel<BranchesAndShelves>
{

      /**
   * Creates a panel for browsing branches and tags of a repository.
   *
   * @param context     client context
   * @param frame       main frame
   * @param showTags    true to show tags
   * @param showShelves true to show shelves
   */
  public static BranchBrowserModel create (@NotNull BranchBrowserContext context,
                                           BrowserFrame frame, boolean showTags, boolean showShelves)
  {
    final RefTreeFactory factory = new RefTreeFactory (showTags, showShelves);

    return new BranchBrowserModel (factory, context, frame);
  }

  private final BranchBrowserContext context;

  private BranchBrowserModel (@NotNull RefTreeFactory factory, @NotNull BranchBrowserContext context, BrowserFrame frame)
  {
    super (factory, context, frame, new BranchComparator2 ());
    this.context = context;
  }

  @NotNull
  @Override
  protected BackgroundTask createLoadTask (@NotNull Location file, final BranchesAndShelves previous, @NotNull LoadListener executor)
  {
    // Each load goes through the context's provider and model callback, and results come back
    // through the given listener.
    return new BranchLoadTask (file, context.getRepository (), context.getModel (), executor);
  }

  /**
   * Switches to the given location; an already shown location is only reloaded when forced.
   *
   * @param location   location to show
   * @param autoUpdate true to reload even if the location is already shown
   */
  public void selectRef (FileLocation location, boolean autoUpdate)
  {
    // Must run on the UI thread; the assertion enforces this before any panel state is touched.
    GuiTheme.assertUiThread ();

    boolean sameUnit = FileLocation.isSameLocation (location, getCurrentTarget ());

    // With autoUpdate false, reselecting the shown location returns early. With autoUpdate true
    // the same location is set again and the selection cleared.
    if (!autoUpdate && sameUnit)
    {
      return;
    }

    setLocation (location);
    // Selection is cleared after every location change that gets this far, including a forced
    // reload of the same location.
    clearSelection ();
  }

  public BranchSelectionState getSelectionState ()
  {
    List selectedBranches = new ArrayList ();
    List selectedTags = new ArrayList ();
    List shelves = new ArrayList ();

    // Revision items are split by isBranch and isTag, and an entry that is neither is skipped.
    // Shelf items are collected separately, and any other node type throws GraphException.
    List refs = getItems ();
    for (Iterator i = refs.iterator (); i.hasNext ();)
    {
      final BranchRef node = (BranchRef) i.next ();
      if (node instanceof RevisionItem)
      {
        RevisionItem item = (RevisionItem) node;
        NamedEntry2 entry = item.getRevision ();
        if (entry.isBranch ())
        {
          selectedBranches.add (item);
        }
        else if (entry.isTag ())
        {
          selectedTags.add (item);
        }
      }
      else if (node instanceof ShelfItem)
      {
        shelves.add (node);
      }
      else
      {
        throw new GraphException ();
      }
    }

    boolean showBranches = false;
    boolean showTags = false;
    boolean showShelves = false;
    // Group flags are set by name, so they only match the "Branches", "Tags" and "Shelves" names
    // RefTreeFactory gives its groups.
    Set groups = getItemKeys ();
    for (Iterator i = groups.iterator (); i.hasNext ();)
    {
      RefGroup group = (RefGroup) i.next ();
      String name = group.getName ();
      if (Objects.equal (name, "Branches"))
      {
        showBranches = true;
      }
      else if (Objects.equal (name, "Tags"))
      {
        showTags = true;
      }
      else if (Objects.equal (name, "Shelves"))
      {
        showShelves = true;
      }
    }

    return new BranchSelectionState (getCurrentTarget (), true, selectedBranches, selectedTags, shelves, showBranches, showTags, showShelves);
  }

  @NotNull
  public ShelfSelection getRootNode ()
  {
    // With no selected key this returns ShelfSelection.EMPTY rather than null, which keeps the
    // @NotNull contract.
    final BranchesAndShelves branchesAndShelves = (BranchesAndShelves) getSelectedKey ();
    return branchesAndShelves == null ? ShelfSelection.EMPTY : new ShelfSelection (branchesAndShelves.getShelves ());
  }

  public void scheduleAction (@NotNull ActionId actionId, @NotNull ActionHandler model, @NotNull BranchStateSource selection)
  {
    // The task is only queued here; it checks the selection state and action enablement when it
    // later runs.
    enqueue (new BranchActionTask (this, selection, model, actionId));
  }

}
