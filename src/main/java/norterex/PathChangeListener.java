/*
 * Callback that receives the whole set of paths affected by one change.
 */
package norterex;

import java.util.Set;

public interface PathChangeListener {
    void onPathsChanged(Set set);
}
