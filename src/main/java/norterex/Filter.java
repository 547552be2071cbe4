/*
 * Selection test: yes/no checks for branches and remote items, a Boolean state for a remote item,
 * and applying a branch selection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract interface Filter
{
  public abstract boolean accepts(@NotNull BranchRef paramBranchRef);

  public abstract Boolean evaluate(@NotNull RemoteItem paramRemoteItem);

  public abstract boolean matches(@NotNull RemoteItem paramRemoteItem);

  public abstract void apply(@NotNull BranchSelection paramBranchSelection);
}
