/*
 * Registers listeners per path and broadcasts a change from one path to others.
 */
package norterex;

public interface PathChangeNotifier {

    void addListener(String path, PathChangeListener listener);

    void removeListener(PathChangeListener listener);

    void notifyChanged(String pathFrom, String... pathsTo);
}
