package norterex;

final class RefFilter2 implements MergeCondition {
  public boolean isConflict(MergeInput ctx) {
    return MergeCondition.ALWAYS.isConflict(ctx);
  }

  public boolean isApplicable(MergeInput ctx) {
    return ctx.getSide(0).exists() || !ctx.getSide(1).exists();
  }
}
