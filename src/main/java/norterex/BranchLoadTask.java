/*
 * Background job that reads the branches, tags and shelves for one location and delivers them to
 * the UI. run calls loadRefs, which opens a command factory, locks the session while listing, and
 * builds RevisionItems and ShelfItems. Its finally block closes the factory and posts a
 * LoadCompletion with whatever was collected. Other errors are logged and reported through the
 * callback as an ErrorReportAction, while cancellation is only logged.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class BranchLoadTask implements BackgroundTask
{
  final Location request;
  private final PrioritizedFactoryProvider repository;
  private final Callback callbacks;
  final LoadListener executor;

  public BranchLoadTask (@NotNull Location request, @NotNull PrioritizedFactoryProvider repository,
                         @NotNull Callback cache,
                         @NotNull LoadListener executor)
  {
    this.request = request;
    this.repository = repository;
    this.callbacks = cache;
    this.executor = executor;
  }

  public String getName ()
  {
    return "Hg-Tag-Branch-Browser";
  }

  public void run (@NotNull CancellationChecker checker)
  {
    try
    {
      ActionListener listener = loadRefs ();
      // loadRefs returns null on every normal exit, so results reach the UI through LoadCompletion
      // rather than through this callback.
      if (listener != null)
      {
        callbacks.onResult (listener);
      }
    }
    catch (CancelledException2 e)
    {
      OperationBase.LOG.info ("Operation cancelled.");
      OperationBase.LOG.debug (e.getMessage (), e);
    }
    catch (AppException e)
    {
      OperationBase.LOG.error (e.getMessage (), e);
      callbacks.onResult (new ErrorReportAction (this, e));
    }
  }

  private ActionListener loadRefs () throws CancelledException2, AppException
  {
    List revisionItems = new ArrayList ();
    List shelfItems = new ArrayList ();

    final CommandFactory2 factory = repository.create (request, 2);
    // The result starts out wrapping the same lists that are filled below. An invalid session
    // therefore delivers empty lists, and an exception partway still delivers the items added so
    // far.
    BranchesAndShelves branchesAndShelves = new BranchesAndShelves (revisionItems, shelfItems);

    try
    {
      if (factory.getSession ().isValid ())
      {
        AppConstants provider = factory.getSession ();
        // The lock covers every session read below, and the inner finally releases it even when
        // listing throws.
        provider.lock ();
        try
        {
          RefName3 activeBranch = factory.getSession ().getActiveBranch ();

          List branches = new ArrayList ();
          List tags = new ArrayList ();
          factory.createBranchTagLister ().listBranchesAndTags (branches, tags);

          boolean found = false;
          for (Iterator i = branches.iterator (); i.hasNext ();)
          {
            RevisionEntry branch = (RevisionEntry) i.next ();
            CommitInfo3 info = provider.getCommitInfo (branch.getIndex ());

            RefName3 branchName = branch.getName ();
            boolean current = Objects.equal (activeBranch, branchName);
            // found records whether any listed branch equals the active branch, which decides
            // whether a pending item is added below.
            found |= current;
            revisionItems.add (new RevisionItem (branch, current, false, info));
          }

          for (Iterator i = tags.iterator (); i.hasNext ();)
          {
            TagEntry tag = (TagEntry) i.next ();
            CommitInfo3 info = provider.getCommitInfo (tag.getRevision ());
            revisionItems.add (new RevisionItem (tag, false, false, info));
          }

          // Add "pending" revision item of active branch
          if (!found && !provider.isEmpty ())
          {
            final int headIndex = provider.getHeadIndex ();
            if (headIndex >= 0)
            {
              CommitInfo3 info = provider.getCommitInfo (headIndex);
              NamedEntry2 pendingEntry = new RevisionEntry (activeBranch, false, info.getRevision ());
              revisionItems.add (new RevisionItem (pendingEntry, true, true, info));
            }
          }

          // Add shelves
          if (RepositoryFeatures.of (provider).getCapabilities ().supports (Capability.SHELVES))
          {
            List shelves = factory.createStatusCommand ().listShelves ();
            for (Iterator iter = shelves.iterator (); iter.hasNext ();)
            {
              ShelfEntry shelf = (ShelfEntry) iter.next ();
              shelfItems.add (new ShelfItem (shelf));
            }
          }

          branchesAndShelves = new BranchesAndShelves (revisionItems, shelfItems);
        }
        finally
        {
          provider.unlock ();
        }
      }
    }
    finally
    {
      factory.close ();

      // Posted in the outer finally so the listener still gets a result and leaves its loading
      // state after an exception or cancellation.
      GuiTheme.runLater (new LoadCompletion (this, branchesAndShelves));
    }

    return null;
  }
}
