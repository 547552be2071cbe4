/*
 * Fixed set of three phase constants, compared by identity and printed by their label. fromHgPhase
 * maps HgPhase.Secret and HgPhase.Draft to their constants and every other value to PUBLIC.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgPhase;

public final class Phase
{
  public static final Phase PUBLIC = new Phase("public");
  public static final Phase DRAFT = new Phase("draft");
  public static final Phase SECRET = new Phase("secret");
  private final String label;

  public static Phase fromHgPhase(@NotNull HgPhase phase) { if (phase == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (phase == HgPhase.Secret) return SECRET;
    if (phase == HgPhase.Draft) return DRAFT;
    return PUBLIC;
  }

  private Phase(String string) {
    this.label = string;
  }

  public String toString() {
    return this.label;
  }
}
