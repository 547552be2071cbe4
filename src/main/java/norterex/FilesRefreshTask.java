/*
 * Deferred redraw of the files table, done only when the table has items; an empty table is left
 * as it is.
 */
package norterex;

class FilesRefreshTask implements Runnable
{
  final FilesRefreshListener owner;

  FilesRefreshTask(FilesRefreshListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (owner.owner.panel.table.isEmpty())
    {
      return;
    }

    owner.owner.panel.table.refresh();
  }
}
