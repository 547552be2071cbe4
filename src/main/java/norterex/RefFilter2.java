/*
 * Merge condition that uses ALWAYS for conflicts and applies unless entry 0 is invalid while entry
 * 1 is valid.
 */
package norterex;

final class RefFilter2 implements MergeCondition {
  public boolean isConflict(MergeInput ctx) {
    return MergeCondition.ALWAYS.isConflict(ctx);
  }

  public boolean isApplicable(MergeInput ctx) {
    return ctx.getEntry(0).isValid() || !ctx.getEntry(1).isValid();
  }
}
