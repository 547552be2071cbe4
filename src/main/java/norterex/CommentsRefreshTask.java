/*
 * Deferred refresh that reloads the comments table and the tab title, doing nothing once the table
 * has been disposed.
 */
package norterex;

class CommentsRefreshTask implements Runnable
{
  final CommentsChangeListener owner;

  CommentsRefreshTask(CommentsChangeListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (owner.owner.owner.table.isDisposed())
    {
      return;
    }

    owner.owner.owner.updateTitle();
  }

}
