/*
 * Identifies the group of one remote's branches by the remote name alone. Equality, hash code and
 * the URL-like string all come from that name, so keys built from different RemoteName objects
 * with the same name are equal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The group of the log's root selection that holds the branches of one remote. */
public final class RemoteKey implements GroupKey, ViewFilter {
  @NotNull
  private final RemoteName remote;

  public RemoteKey(@NotNull RemoteName remote) {
    this.remote = remote;
  }

  @NotNull
  @Override
  public String getUrl() {
    // A fixed scheme prefix followed by the remote name; toString returns the same text.
    return "remote://" + remote.getName();
  }

  @Override
  public String getName() {
    return remote.getName();
  }

  @Override
  public String getDescription() {
    return "Remote '" + remote.getName() + "'";
  }

  public boolean equals(Object obj) {
    return obj instanceof RemoteKey && ((RemoteKey) obj).remote.getName().equals(remote.getName());
  }

  public int hashCode() {
    return remote.getName().hashCode();
  }

  public String toString() {
    return getUrl();
  }
}
