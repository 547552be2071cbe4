/*
 * Tests a name against a pattern held by the implementation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PatternMatcher {
  boolean matches(@NotNull String name);
}
