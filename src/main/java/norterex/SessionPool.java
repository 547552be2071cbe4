/*
 * Hands out the non-null AppConstants instance belonging to a given directory.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface SessionPool {
  @NotNull
  AppConstants getSession(@NotNull File directory);
}
