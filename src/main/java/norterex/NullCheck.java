/*
 * A check that gives no answer, returning null for every ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NullCheck implements BooleanCheck {
  public Boolean check(@NotNull RefName2 ref) {
    return null;
  }
}
