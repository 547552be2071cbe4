/*
 * Root node of a tree of sessions that is also the NodeView giving each node's text and width, and
 * that notifies listeners of added, removed and changed nodes. Sessions are appended and get this
 * model as their parent; clear removes them one by one, telling the listeners before each removal.
 * The clear action is enabled only while sessions exist. fireChanged and fireAdded pass changes of
 * other nodes on to the same listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The root of the output view: the sessions of the tasks run, each with its output lines. */
public final class ToolbarModel implements NodeView, TreeNode {
    private final List<TreeNode> sessions = new ArrayList<>();
    private final List<NodeModelListener> listeners = new ArrayList<>();
    @NotNull
    private final ContentComponent clearAction = new ContentComponent("Clear Output") {
        @Override
        public boolean isEnabled() {
            return !sessions.isEmpty();
        }

        @Override
        protected void execute() {
            clear();
        }
    };

    public void add(@NotNull Session session) {
        session.setParent(this);
        sessions.add(session);
        // Listeners are notified from a copy, so one may add or remove listeners during the call;
        // the index passed is that of the new, last session.
        for (NodeModelListener listener : new ArrayList<>(listeners)) {
            listener.childAdded(session, sessions.size() - 1);
        }
    }

    public void clear() {
        // Loops over a copy because sessions shrinks inside the loop.
        for (TreeNode session : new ArrayList<>(sessions)) {
            // the view disposes the session's item while the model still counts it
            for (NodeModelListener listener : new ArrayList<>(listeners)) {
                listener.childRemoved(this, session);
            }
            // Removed only after every listener was told, so during childRemoved getChildCount and
            // indexOf still include the session.
            sessions.remove(session);
        }
    }

    @NotNull
    public List getSessions() {
        return Collections.unmodifiableList(sessions);
    }

    /** The action that clears the output. */
    @NotNull
    public ContentComponent getComponent() {
        return clearAction;
    }

    void fireChanged(@NotNull TreeNode node) {
        for (NodeModelListener listener : new ArrayList<>(listeners)) {
            listener.nodeChanged(node);
        }
    }

    void fireAdded(@NotNull TreeNode child, int index) {
        for (NodeModelListener listener : new ArrayList<>(listeners)) {
            listener.childAdded(child, index);
        }
    }

    @Override
    public int measureWidth(@NotNull GC gc, @NotNull TreeNode node, @NotNull Control control) {
        // Width is the pixel width of the node's full text in the font of the given GC.
        return gc.textExtent(getText(node, true)).x;
    }

    @NotNull
    @Override
    public String getText(@NotNull TreeNode node, boolean full) {
        // The root is labelled "Output"; every other node shows its toString.
        return node == this ? "Output" : String.valueOf(node);
    }

    @Nullable
    @Override
    public TreeNode getParent() {
        return null;
    }

    @NotNull
    @Override
    public TreeNode getRoot() {
        return this;
    }

    @Override
    public int getChildCount() {
        return sessions.size();
    }

    @NotNull
    @Override
    public TreeNode getChild(int index) {
        return sessions.get(index);
    }

    @NotNull
    @Override
    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(sessions);
    }

    @Override
    public int getDepth() {
        // The root has depth 0 and an empty path.
        return 0;
    }

    @Override
    public int indexOf(@NotNull TreeNode child) {
        return sessions.indexOf(child);
    }

    @NotNull
    @Override
    public int[] getPath() {
        return new int[0];
    }

    @Override
    public void addListener(@NotNull NodeModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(@NotNull NodeModelListener listener) {
        listeners.remove(listener);
    }
}
