/*
 * Supplies a non-null value of type T through one abstract getter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractHolder<T> {
  @NotNull
  public abstract T get();
}
