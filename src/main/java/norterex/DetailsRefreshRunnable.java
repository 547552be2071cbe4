/*
 * Runnable that triggers the refs details view's refresher when run.
 */
package norterex;

class DetailsRefreshRunnable implements Runnable
{
  final RefsDetailsView owner;

  DetailsRefreshRunnable(RefsDetailsView owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    owner.refresher.refresh();
  }
}
