/*
 * Base for a named remote with a URL; subclasses decide whether it is enabled and how it converts
 * to a remote config or a local ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Remote {
  private final String name;
  @NotNull
  private final Url url;

  protected Remote(@NotNull String name, @NotNull Url url) {
    this.name = name;
    this.url = url;
  }

  public final String toString() {
    // Prints as [name(url=...)].
    return "[" + this.name + "(url=" + this.url + ")]";
  }

  public final boolean isDisabled() {
    // Always the negation of the subclass's isEnabled.
    return !this.isEnabled();
  }

  @Nullable
  public final String getName5() {
    return this.name;
  }

  @NotNull
  public final Url getUrl() {
    return this.url;
  }

  public final RemoteName toRemoteName() {
    return new RemoteName(name);
  }

  public abstract boolean isEnabled();
  public abstract RemoteConfig asRemote();
  public abstract UnbornRef asLocal();

}
