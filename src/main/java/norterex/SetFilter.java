/*
 * Returns a set of files filtered from the given set.
 */
package norterex;

import java.util.Set;

public interface SetFilter {
    Set filter(Set files);
}
