package norterex;

import org.jetbrains.annotations.NotNull;

/** Names a part of a view that can be shown or hidden. */
public final class ViewKey {
  @NotNull
  private final String id;

  public ViewKey(@NotNull String id) {
    this.id = id;
  }

  @NotNull
  public String getId() {
    return id;
  }

  /**
   * Equal by id alone, matching hashCode, so keys work in hash sets and maps.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof ViewKey && id.equals(((ViewKey) obj).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
