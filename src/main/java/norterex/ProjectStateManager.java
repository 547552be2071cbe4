/*
 * Keeps a per-file state map, a version counter and a list of observers for a project tree. It
 * writes a state built from the tree's root node through a CacheWriter, and subclasses supply
 * createState. A ProjectStateListener registered at construction calls saveCurrent whenever a
 * repository change ends. ProjectStateStore reads the map through snapshot, replaces its keys
 * through restore, and wraps each update pass in notifyBefore and notifyAfter.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProjectStateManager {
    /**
     * Read once when the class loads: projectState.enabled is used if set, else
     * project-state.enabled, else true. When false, both save methods do nothing.
     */
    private static final boolean enabled = Settings.getBoolean("projectState.enabled", Settings.getBoolean("project-state.enabled", true));
    private final ProjectTree projectTree;
    private final CacheWriter cacheWriter;
    private final List<StateObserver> listeners = new ArrayList<StateObserver>();
    private final Map<File, Object> states = new HashMap<File, Object>();
    private boolean initialized;
    private long version;

    public final synchronized long getVersion() {
        return version;
    }

    public final synchronized void incrementVersion() {
        version = version + 1L;
    }

    public ProjectStateManager(CompositeListener listeners, ClientFactory client, ProjectTree projectTree) {
        cacheWriter = new CacheWriter(client);
        this.projectTree = projectTree;
        // Hooks change-end events to saveCurrent.
        listeners.addListener(new ProjectStateListener(this));
    }

    public final void addListener(StateObserver listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        listeners.add(listener);
    }

    public final synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * May run only once; a second call fails the assertion. It clears any states restored earlier.
     */
    public final synchronized void initialize() {
        Assertions.assertTrue(!initialized);
        states.clear();
        initialized = true;
    }

    public final void save() {
        if (!enabled) {
            return;
        }

        ProjectState state = currentState();
        if (state == null) {
            return;
        }
        cacheWriter.write(state);
    }

    final void notifyBefore() {
        for (StateObserver observer : listeners) {
            observer.beforeChange();
        }
    }

    final void notifyAfter() {
        for (StateObserver observer : listeners) {
            observer.afterChange();
        }
    }

    /**
     * Looks up the state by the item's file; the result is null when that file has no entry.
     */
    protected final synchronized Object getState(TrackedFile item) {
        return states.get(item.getFile());
    }

    protected abstract ProjectState createState(ProjectNode projectNode);

    /**
     * Returns a copy, so callers can edit the map without touching the live one; the state values
     * themselves are shared.
     */
    synchronized Map snapshot() {
        return new HashMap<File, Object>(states);
    }

    /**
     * Does nothing once initialize has run. Before that, it replaces the whole map with the given
     * entries.
     */
    synchronized void restore(Map<File, Object> state) {
        if (isInitialized()) {
            return;
        }
        states.clear();
        states.putAll(state);
    }

    /**
     * Same steps as save; this is the entry point the change listener calls.
     */
    final void saveCurrent() {
        if (!enabled) {
            return;
        }

        ProjectState state = currentState();
        if (state == null) {
            return;
        }
        cacheWriter.write(state);
    }

    /**
     * Returns null when the tree has no root node, which makes both save methods skip writing.
     */
    private ProjectState currentState() {
        ProjectNode root = projectTree.getRootNode();
        if (root == null) {
            return null;
        }

        return createState(root);
    }
}
