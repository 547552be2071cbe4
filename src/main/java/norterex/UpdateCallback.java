package norterex;

/** Tells a running update of a file tree whether it should stop early. */
public interface UpdateCallback {
  boolean isCancelled();
}
