/*
 * Hands back one preset target on every call and ignores the original target, first checking that
 * the given ref names the one expected path.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link ObjectFilter} that always returns the same result.
 */
class FixedRefFilter implements ObjectFilter {

  private final FilePath expectedRef;
  private final FilterTarget result;

  public FixedRefFilter(FilePath expectedRef, FilterTarget result) {
    this.expectedRef = expectedRef;
    this.result = result;
  }

  @Nullable
  @Override
  public FilterTarget apply(String ref, FilterTarget original) {
    // The ref is parsed into a FilePath before comparing, not compared as raw text.
    Assertions.check(expectedRef.equals(FilePath.fromString(ref)));
    return result;
  }

}
