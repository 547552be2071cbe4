/*
 * Merge condition that answers true to both questions, so it treats every input line as applicable
 * and as a conflict.
 */
package norterex;

final class AcceptAllMergeCondition implements MergeCondition {
  public boolean isConflict(MergeInput line) {
    return true;
  }

  public boolean isApplicable(MergeInput line) {
    return true;
  }
}
