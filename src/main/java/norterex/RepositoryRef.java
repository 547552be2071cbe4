/*
 * Supplies a RepositoryView for a given location through its single method.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryRef {
  @NotNull
  RepositoryView openView(@NotNull Location location);
}
