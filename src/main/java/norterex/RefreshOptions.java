package norterex;

/** How a refresh runs. */
public interface RefreshOptions {
  RefreshOptions DEFAULT = () -> false;

  /** Whether every directory is scanned again, not only the changed ones. */
  boolean isForceFull();
}
