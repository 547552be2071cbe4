package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The outcome of a push: the refs updated on the remote, those rejected, the output lines. */
public interface PushResult {
  Map<IdProvider, String> getRemoteUpdates();

  Set<IdProvider> getRejectedRefs();

  List<String> getLines();

  boolean isFatal();
}
