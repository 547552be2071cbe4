package norterex;

/**
 * Checks for a conflict, but only if both entries exists.
 */
final class IfBothPresentCondition implements MergeCondition {
  public boolean isConflict(MergeInput line) {
    TreeEntry left = line.getEntry(0);
    TreeEntry right = line.getEntry(1);

    // A missing object id on either side counts as a conflict; otherwise DIFFERENT decides.
    if (left.getObjectId() == null || right.getObjectId() == null) {
      return true;
    }

    return DIFFERENT.isConflict(line);
  }

  public boolean isApplicable(MergeInput line) {
    return line.getEntry(0).isValid() && line.getEntry(1).isValid();
  }
}
