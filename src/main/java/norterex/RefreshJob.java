package norterex;

/** A worker that runs queued refreshes on a thread of its own. */
public interface RefreshJob extends Runnable {
  String getName();
}
