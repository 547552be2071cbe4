/*
 * Runs the final step of a branch load: it stores the result for the requested location and ends
 * the loading state.
 */
package norterex;

class LoadCompletion implements Runnable
{
  final BranchesAndShelves result;
  final BranchLoadTask owner;

  LoadCompletion (BranchLoadTask owner, BranchesAndShelves completion1)
  {
    this.owner = owner;
    this.result = completion1;
  }

  public void run ()
  {
    // A listener disposed while loading ran receives nothing.
    if (owner.executor.isDisposed ())
    {
      return;
    }

    owner.executor.setResult (owner.request, result);
    owner.executor.setLoading (false);
  }
}
