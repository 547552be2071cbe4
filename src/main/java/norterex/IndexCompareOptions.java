package norterex;

/** The texts of the index editor are versions of one file, not merge results: none of their lines is a conflict marker. */
final class IndexCompareOptions implements ConflictMarkerDetector {
  public boolean isOursMarker(String line) {
    return false;
  }

  public boolean isSeparatorMarker(String line) {
    return false;
  }

  public boolean isTheirsMarker(String line) {
    return false;
  }
}
