/*
 * Keeps, for each listener, the paths it watches, and on notifyChanged calls every listener whose
 * paths touch the change. Paths are dot-separated names, and a changed path also pulls in any
 * watched path that is its ancestor or descendant. listeners keeps registration order, which sets
 * the callback order, while pathsByListener holds the watched paths. Both are updated together.
 * Nothing here synchronizes access.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PathChangeRegistry implements PathChangeNotifier {

    /**
     * Registration order; each listener appears once, because it is added only with its first
     * path.
     */
    private final List listeners = new ArrayList();
    /**
     * Maps each listener to the Set of path strings it watches; its keys match the listeners list.
     */
    private final Map pathsByListener = new HashMap();

    public void addListener(@NotNull String pathFrom, @NotNull PathChangeListener listener) {
        if (pathFrom == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        Set paths = (Set) pathsByListener.get(listener);
        // Only the first registration creates the set and appends to the list; later calls just
        // add paths, and duplicate paths are absorbed by the set.
        if (paths == null) {
            paths = new HashSet();
            pathsByListener.put(listener, paths);
            listeners.add(listener);
        }

        paths.add(pathFrom);
    }

    public void removeListener(@NotNull PathChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        Assertions.assertTrue(listeners.contains(listener));

        // Drops the listener together with all of its paths at once.
        listeners.remove(listener);
        pathsByListener.remove(listener);
    }

    public void notifyChanged(@NotNull String pathFrom, @NotNull String... pathsTo) {
        if (pathFrom == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (pathsTo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        // The given paths plus every related watched path; each notified listener receives this
        // same whole set.
        Set allPaths = new HashSet();
        collectRelated(pathFrom, allPaths);
        String[] arr = pathsTo;
        for (int i = 0, ln = arr.length; i < ln; ++i) {
            String pathTo = arr[i];
            collectRelated(pathTo, allPaths);
        }

        // A listener whose several paths match is still called only once, because listenersFor
        // stops at its first hit.
        for (Iterator i = listenersFor(allPaths).iterator(); i.hasNext(); ) {
            PathChangeListener listener = (PathChangeListener) i.next();
            listener.onPathsChanged(allPaths);
        }
    }

    private void collectRelated(String path, Set all) {
        all.add(path);

        for (Iterator i = pathsByListener.values().iterator(); i.hasNext(); ) {
            Set paths = (Set) i.next();
            for (Iterator i2 = paths.iterator(); i2.hasNext();) {
                String listenerPath = (String) i2.next();
                // Relation in both directions: a watched path is added if it is a descendant or an
                // ancestor of the given path.
                if (isChildPath(path, listenerPath)) {
                    all.add(listenerPath);
                } else if (isChildPath(listenerPath, path)) {
                    all.add(listenerPath);
                }
            }
        }
    }

    /**
     * Example: parent "a.b" (length 3) and child "a.b.c" pass, because index 3 is '.' and the
     * prefix matches. "a.bc" fails at index 3, and an equal path fails the length check.
     */
    private boolean isChildPath(String supposedParent, String supposedChild) {
        int length = supposedParent.length();
        if (supposedChild.length() <= length) {
            return false;
        }
        if (supposedChild.charAt(length) != '.') {
            return false;
        }

        return supposedChild.startsWith(supposedParent);
    }

    /**
     * Walks listeners in registration order, keeping those that watch at least one path in the
     * set.
     */
    private Collection listenersFor(Set allPaths) {
        Collection listeners2 = new ArrayList(listeners.size());
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            PathChangeListener listener = (PathChangeListener) i.next();
            Set pathsOfListener = (Set) pathsByListener.get(listener);
            for (Iterator i2 = pathsOfListener.iterator(); i2.hasNext(); ) {
                String pathOfListener = (String) i2.next();
                if (allPaths.contains(pathOfListener)) {
                    listeners2.add(listener);
                    break;
                }
            }
        }

        return listeners2;
    }
}
