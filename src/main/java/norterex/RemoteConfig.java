/*
 * Settings for one configured remote: the base name and URL plus an optional refspec and a prune
 * flag. It reports itself as never enabled, returns itself from asRemote and rejects asLocal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteConfig extends Remote implements NameSource {

  private final RefSpecWrapper refSpec;
  private final boolean prune;

  public RemoteConfig(@NotNull String name, @NotNull Url url, @Nullable RefSpecWrapper refSpec, boolean prune) {
    super(name, url);
    this.refSpec = refSpec;
    this.prune = prune;
  }

  @Override
  public boolean isEnabled() {
    // Fixed at false, so the inherited isDisabled is always true for this type.
    return false;
  }

  @Override
  public RemoteConfig asRemote() {
    return this;
  }

  @Override
  public UnbornRef asLocal() {
    // A remote config has no local form, so this always throws GraphException.
    throw new GraphException();
  }

  @NotNull
  public String getName() {
    // getName, getRemoteName and getBranchName all return the same remote name.
    return this.getName5();
  }

  @NotNull
  public String getRemoteName() {
    return this.getName5();
  }

  @NotNull
  public NameSource asNameSource() {
    return this;
  }

  @NotNull
  public String getBranchName() {
    return this.getName5();
  }

  @Nullable
  public RefSpecWrapper getRefSpec() {
    return refSpec;
  }

  public boolean isOrigin() {
    // With the literal first, a null name gives false instead of throwing.
    return "origin".equals(getName5());
  }

  public boolean isPrune() {
    return prune;
  }
}
