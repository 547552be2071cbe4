/*
 * Holds a set of ignore entries under the IgnoreMarker type. EMPTY is a shared instance over an
 * empty set, and the constructor stores the given set as is.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public class IgnoreSet implements IgnoreMarker {
  public static final IgnoreSet EMPTY = new IgnoreSet(Collections.emptySet());
  private final Set entries;

  public IgnoreSet(Set entries) {
    this.entries = entries;
  }

}
