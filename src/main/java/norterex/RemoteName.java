/*
 * Name holder with two ways to compare: by exact class and name, and by name across any NameSource
 * implementations.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteName implements NameSource {

  /**
   * Returns true for the same instance or when both are null. It returns false if only one is
   * null, and otherwise compares the two names, even when the classes differ.
   */
  public static boolean sameName(@Nullable NameSource o1, @Nullable NameSource o2) {
    if (o1 == o2) {
      return true;
    }
    else if (o1 == null || o2 == null) {
      return false;
    }
    else {
      return Objects.equalValues(o1.getName(), o2.getName());
    }
  }

  @NotNull
  private final String name;

  public RemoteName(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return this.name;
  }

  public int hashCode() {
    return this.name.hashCode();
  }

  public boolean equals(Object o) {
    // Requires the exact same runtime class, so a subclass never equals a RemoteName; hashCode
    // uses the same name field and stays consistent with this.
    if (o != null && o.getClass() == this.getClass()) {
      RemoteName that = (RemoteName)o;
      return this.name.equals(that.name);
    }
    else {
      return false;
    }
  }

}
