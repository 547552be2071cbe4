/*
 * Turns a change event from one repository into ChangeEntry items with rewritten paths and hands
 * them, with the repository, to a RefreshListener2; handle just connects buildChanges to the
 * listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeNotifier
  implements ChangeSource
{
  @NotNull
  private final RefreshListener2 listener;
  @NotNull
  private final RefreshRoot repository;
  @Nullable
  private final FilePath root;

  /**
   * Items of an event on the working tree are resolved against FilePath.ROOT, while an event on
   * the repository location is checked to be exactly that and resolved against root. For example,
   * an item a/b from the location with root x becomes resolve(x, a/b) with its kind unchanged. A
   * fresh list is returned for each call.
   */
  public static List<ChangeEntry> buildChanges(ChangeEvent2 event, @Nullable FilePath root, RefreshRoot repo)
  {
    FilePath prefix;

    if (event.getPath().equals(repo.getWorkingTree()))
    {
      prefix = FilePath.ROOT;
    }
    else
    {
      Assertions.check(event.getPath().equals(repo.getLocation()));
      prefix = root;
    }

    List<ChangeEntry> result = new ArrayList<ChangeEntry>();
    for (ChangeEntry i: (Collection<ChangeEntry>) event.getItems())
    {
      result.add(new ChangeEntry(FilePath.resolve(prefix, i.getPath()), i.getKind()));
    }

    return result;
  }

  public ChangeNotifier(RefreshListener2 listener, RefreshRoot repository, @Nullable FilePath root)
  {
    this.listener = listener;
    this.repository = repository;
    this.root = root;
  }

  public void handle(ChangeEvent2 change)
  {
    listener.onPathsChanged(repository, buildChanges(change, root, repository));
  }
}
