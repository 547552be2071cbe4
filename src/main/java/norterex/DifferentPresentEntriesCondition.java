package norterex;


/**
 * Detects a conflict if either entry has no id, or if both differ in mode, state or id.
 */
final class DifferentPresentEntriesCondition implements MergeCondition {
  public boolean isConflict(MergeInput line) {
    Preconditions.checkEntryCount(2, line.getEntryCount());

    TreeEntry left = line.getEntry(0);
    TreeEntry right = line.getEntry(1);

    if (left.getObjectId() == null) {
      return true;
    }
    if (right.getObjectId() == null) {
      return true;
    }

    return left.getMode().isFile() != right.getMode().isFile()
            || left.getMode().getType() != right.getMode().getType()
            || left.isConflicted() != right.isConflicted() || left.isValid() != right.isValid()
            || !Objects.areEqual(left.getObjectId(), right.getObjectId());
  }

  public boolean isApplicable(MergeInput line) {
    return true;
  }
}
