/*
 * Status predicate that matches nodes whose status is in a given set; for a WorkingCopyStatus
 * node, its working-copy state is also checked. A null set is treated as empty, a null node never
 * matches, and EMPTY matches nothing.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public final class StatusSetFilter implements StatusPredicate {
  public static final StatusSetFilter EMPTY = new StatusSetFilter(Collections.emptySet());
  private final Set paths;

  public StatusSetFilter(Set statuses) {
    this.paths = (statuses != null) ? statuses : Collections.emptySet();
  }

  @Override
  public boolean matches(FileNode node) {
    return (node != null) && (paths.contains(node.getStatus()) || node instanceof WorkingCopyStatus && paths.contains(((WorkingCopyStatus) node).getState()));
  }
}
