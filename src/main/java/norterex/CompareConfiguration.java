/*
 * Pairs the compare tool settings with the conflict solver settings in one holder that is fixed at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of the compare tools and of the conflict solver. */
public final class CompareConfiguration {
  @NotNull
  private final CompareSettings primarySettings;
  @NotNull
  private final ConflictSolverSettings secondarySettings;

  /**
   * Both objects are stored as passed, so the getters return the very same instances.
   */
  public CompareConfiguration(@NotNull CompareSettings primarySettings, @NotNull ConflictSolverSettings secondarySettings) {
    this.primarySettings = primarySettings;
    this.secondarySettings = secondarySettings;
  }

  @NotNull
  public CompareSettings getPrimarySettings() {
    return primarySettings;
  }

  @NotNull
  public ConflictSolverSettings getSecondarySettings() {
    return secondarySettings;
  }
}
