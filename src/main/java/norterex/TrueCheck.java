/*
 * A check that answers true for every ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class TrueCheck implements BooleanCheck {
  public Boolean check(@NotNull RefName2 ref) {
    return Boolean.TRUE;
  }
}
