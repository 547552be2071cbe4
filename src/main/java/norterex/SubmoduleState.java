package norterex;

/** The state of a submodule as a view shows it. */
public interface SubmoduleState {
  /** Whether an operation is running on the submodule. */
  boolean isBusy();
}
