/*
 * Compares the two entries of a merge input on file flag, mode type, conflicted and valid flags,
 * and object id, and reports a conflict on any mismatch.
 */
package norterex;


/**
 * Detects a conflict if the two entries differ in mode, state or id.
 */
final class DifferentEntriesCondition implements MergeCondition {
  public boolean isConflict(MergeInput line) {
    // Checks for two entries, since indexes 0 and 1 are read below.
    Preconditions.checkEntryCount(2, line.getEntryCount());

    TreeEntry left = line.getEntry(0);
    TreeEntry right = line.getEntry(1);

    return left.getMode().isFile() != right.getMode().isFile()
            || left.getMode().getType() != right.getMode().getType()
            || left.isConflicted() != right.isConflicted() || left.isValid() != right.isValid()
            || !Objects.areEqual(left.getObjectId(), right.getObjectId());
  }

  /**
   * Applies to every input.
   */
  public boolean isApplicable(MergeInput line) {
    return true;
  }
}
