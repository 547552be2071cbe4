/*
 * Load callback for one RefreshRoot: it turns the response into a change list through
 * ChangeNotifier and stores it in a shared ModelMap under that model.
 */
package norterex;

import java.util.List;

class ModelLoadTask
  implements ChangeSource
{
  final RefreshRoot model;
  final ModelMap results;
  final RefreshCommand owner;

  ModelLoadTask(RefreshCommand command, RefreshRoot model, ModelMap results)
  {
    this.owner = command;
    this.model = model;
    this.results = results;
  }

  public void onLoaded(ChangeEvent2 response)
  {
    List changes = ChangeNotifier.buildChanges(response, this.owner.modelContext.getRoot(), this.model);
    // Locked because RefreshExecution reads this shared map under the same lock.
    synchronized (this.results)
    {
      this.results.put(this.model, changes);
    }
  }
}
