/*
 * Per-line merge test: isApplicable says whether the condition applies and isConflict whether the
 * line conflicts. The constants are shared instances, and ALWAYS answers true to both.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface MergeCondition {
  static final MergeCondition ALWAYS = new AcceptAllMergeCondition();
  static final MergeCondition DIFFERENT = new DifferentEntriesCondition();
  static final MergeCondition DIFFERENT_PRESENT = new DifferentPresentEntriesCondition();
  static final MergeCondition IF_BOTH_PRESENT = new IfBothPresentCondition();
  static final MergeCondition CONTENT_MISMATCH = new RefFilter2();

  boolean isConflict(@NotNull MergeInput line);

  boolean isApplicable(@NotNull MergeInput line);
}
