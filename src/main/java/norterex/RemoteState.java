/*
 * A remote together with a read-only view of its branch refs; its name, its string form and its
 * BranchRef name all come from the remote's getName5.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A remote of a repository together with the branches it has. */
public final class RemoteState implements BranchRef {
  @NotNull
  private final Remote remote;
  @NotNull
  private final List<RefName2> refs;

  public RemoteState(@NotNull Remote remote, @NotNull List<RefName2> refs) {
    this.remote = remote;
    // This is a view, not a copy, so later changes to the list that was passed in still show
    // through.
    this.refs = Collections.unmodifiableList(refs);
  }

  @NotNull
  public Remote getRemote() {
    return remote;
  }

  public String getRemoteName() {
    return remote.getName5();
  }

  @NotNull
  @Override
  public String getName() {
    return getRemoteName();
  }

  @NotNull
  public List<RefName2> getRefs() {
    return refs;
  }

  public boolean isEmpty() {
    // True when no branch ref was collected for this remote.
    return refs.isEmpty();
  }

  @Override
  public String toString() {
    return getRemoteName();
  }
}
