package norterex;

/** What a scanned directory asks of the scan of its children. */
enum DescendResult {
  /**
   * The values are ordered from doing the least to doing the most.
   */
  EMPTY,
  FILES,
  IMMEDIATES_INTENDED
}
