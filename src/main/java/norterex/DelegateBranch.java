package norterex;

/** Hands its work on to the source it loads from. */
public interface DelegateBranch {

  /**
   * The source the work is handed to.
   */
  LoadSource getInput();
}
