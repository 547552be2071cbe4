/*
 * Models one task as a depth-1 node in a two-level tree, with its output lines as depth-2 leaf
 * children. A ToolbarModel attached through setParent becomes the parent and root. Adding a line
 * and finishing the task send events to that model, and listener registration is forwarded to it.
 * Before a model is attached, no events fire, listener calls do nothing, and the session is its
 * own root.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A task in the output view: its title, its output lines and, once finished, its result. */
public final class Session implements TreeNode {
    @NotNull
    private final String title;
    @NotNull
    private final NodeTree view;
    /**
     * Lines in order of arrival. A line's position in this list is the child index used in events
     * and paths.
     */
    private final List<TreeNode> lines = new ArrayList<>();
    /**
     * Stays null until setParent is called. While it is null, addLine and finish fire no events.
     */
    @Nullable
    private ToolbarModel model;
    /**
     * Null while the task runs. finish sets it, and toString then appends it to the title.
     */
    @Nullable
    private String result;

    public Session(@NotNull TaskInfo request, @NotNull NodeTree view) {
        this.title = request.getTitle();
        this.view = view;
    }

    void setParent(@NotNull ToolbarModel model) {
        this.model = model;
    }

    /** Adds a line of output; in the UI thread. */
    void addLine(@NotNull String text, boolean error) {
        // Error lines get a "! " prefix, so "disk full" with error true is stored as "! disk
        // full".
        final Line line = new Line(this, error ? "! " + text : text);
        lines.add(line);
        if (model != null) {
            // The index sent is that of the new last line. After the third line is added it is 2.
            model.fireAdded(line, lines.size() - 1);
        }
    }

    @Nullable
    TreeNode getLastLine() {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /** Marks the task finished; in the UI thread. */
    void finish(@Nullable String message, boolean success) {
        // With success true and message "3 files" this gives "done: 3 files". With success false
        // and a null message it gives just "failed".
        result = (success ? "done" : "failed") + (message != null ? ": " + message : "");
        // The result is stored either way, but no event fires once the view is disposed.
        if (model != null && !view.isDisposed()) {
            model.fireChanged(this);
        }
    }

    @Override
    public String toString() {
        return result != null ? title + " (" + result + ")" : title;
    }

    @Nullable
    @Override
    public TreeNode getParent() {
        return model;
    }

    @NotNull
    @Override
    public TreeNode getRoot() {
        return model != null ? model : this;
    }

    @Override
    public int getChildCount() {
        return lines.size();
    }

    @NotNull
    @Override
    public TreeNode getChild(int index) {
        return lines.get(index);
    }

    @NotNull
    @Override
    public List<TreeNode> getChildren() {
        // Callers get a read-only view, so new lines can only arrive through addLine, which fires
        // the event.
        return Collections.unmodifiableList(lines);
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public int indexOf(@NotNull TreeNode child) {
        return lines.indexOf(child);
    }

    @NotNull
    @Override
    public int[] getPath() {
        // A one-element path holding the session's index in the model, or 0 while no model is
        // attached.
        return new int[] {model != null ? model.indexOf(this) : 0};
    }

    @Override
    public void addListener(@NotNull NodeModelListener listener) {
        // Listeners are kept by the model, so without a model this call does nothing.
        if (model != null) {
            model.addListener(listener);
        }
    }

    @Override
    public void removeListener(@NotNull NodeModelListener listener) {
        if (model != null) {
            model.removeListener(listener);
        }
    }

    /** A line of output. */
    private static final class Line implements TreeNode {
        @NotNull
        private final Session session;
        @NotNull
        private final String text;

        Line(@NotNull Session session, @NotNull String text) {
            this.session = session;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        @NotNull
        @Override
        public TreeNode getParent() {
            return session;
        }

        @NotNull
        @Override
        public TreeNode getRoot() {
            return session.getRoot();
        }

        @Override
        public int getChildCount() {
            return 0;
        }

        @NotNull
        @Override
        public TreeNode getChild(int index) {
            // Lines are leaves, so every index is out of range.
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }

        @NotNull
        @Override
        public List<TreeNode> getChildren() {
            return Collections.emptyList();
        }

        @Override
        public int getDepth() {
            return 2;
        }

        @Override
        public int indexOf(@NotNull TreeNode child) {
            return -1;
        }

        @NotNull
        @Override
        public int[] getPath() {
            // A two-element path holding the session's index in the model and then this line's
            // index among its lines. For example, the fourth line of the second session gives {1,
            // 3}.
            return new int[] {session.getPath()[0], session.indexOf(this)};
        }

        @Override
        public void addListener(@NotNull NodeModelListener listener) {
            // Registration passes through the session to the model, so it also does nothing until
            // the session has a model.
            session.addListener(listener);
        }

        @Override
        public void removeListener(@NotNull NodeModelListener listener) {
            session.removeListener(listener);
        }
    }
}
