package norterex;

/**
 * The result of a {@link RebaseOperation}.
 */
public enum RebaseResult2 {

  /** The rebase was not necessary as HEAD is up to date. */
  UP_TO_DATE,

  /** The rebase resulted in a fast-forward of HEAD. */
  FAST_FORWARD,

  /** The rebase regularly replayed commits on top of HEAD. */
  REBASE

}
