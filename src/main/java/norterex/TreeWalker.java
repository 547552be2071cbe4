/*
 * Base for walkers over a change event: visitAll passes each entry's path and kind to visit, and
 * the enable methods set flags that buildOptions packs into WalkOptions. Flags can only be
 * switched on, never off.
 */
package norterex;

import java.util.Collection;

public abstract class TreeWalker
{

  protected abstract void visit(FilePath p, ChangeKind k);

  private boolean recurse;
  private boolean includeIgnored;
  private boolean dirsOnly;

  protected TreeWalker()
  {
  }

  protected final void visitAll(ChangeEvent2 change)
  {
    for (ChangeEntry item: (Collection<ChangeEntry>) change.getItems())
    {
      visit(item.getPath(), item.getKind());
    }
  }

  protected final void enableRecurse() {
    this.recurse = true;
  }

  protected final void enableIncludeIgnored() {
    this.includeIgnored = true;
  }

  protected final void enableDirsOnly() {
    this.dirsOnly = true;
  }

  protected final WalkOptions buildOptions() {
    return new WalkOptions(recurse, includeIgnored, dirsOnly);
  }
  
}
