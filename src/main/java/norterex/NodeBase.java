/*
 * A tree node with a parent link, a file path, child nodes, its files and an optional directory
 * change item. create adds a child by copying the parent's children, appending the node and
 * installing the copy. A list got earlier from getChildren therefore no longer shows the tree.
 * getChildren and getFiles return the live lists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A directory node of a changed-files tree: its change item, its changed files and its sub-directories. */
public class NodeBase implements FileNode {
    @Nullable
    private final NodeBase parent;
    @NotNull
    private final FilePath filePath;
    @NotNull
    private List children = new ArrayList();
    @NotNull
    private List sources = new ArrayList();
    @Nullable
    private DirectoryChangeItem item;

    protected NodeBase(@Nullable NodeBase parent, @NotNull FilePath filePath) {
        this.parent = parent;
        this.filePath = filePath;
    }

    /** A new child of parent, added to its children. */
    @NotNull
    public static NodeBase create(@NotNull NodeBase parent, @NotNull FilePath filePath) {
        final NodeBase node = new NodeBase(parent, filePath);
        // Copies before appending, so a list handed out by getChildren or passed to setChildren is
        // never changed here.
        final List children = new ArrayList(parent.getChildren());
        children.add(node);
        parent.setChildren(children);
        return node;
    }

    @Nullable
    public NodeBase getParent() {
        return parent;
    }

    @NotNull
    public FilePath getFilePath() {
        return filePath;
    }

    @NotNull
    public String getPath() {
        return filePath.getName();
    }

    @NotNull
    @Override
    public List getChildren() {
        return children;
    }

    public void setChildren(@NotNull List children) {
        // Keeps the given list itself, so later changes the caller makes to it show in the node.
        this.children = children;
    }

    @NotNull
    @Override
    public List getFiles() {
        return sources;
    }

    public void setSources(@NotNull Collection sources) {
        // Copies the collection, so later changes to the argument don't reach the node.
        this.sources = new ArrayList(sources);
    }

    @Nullable
    public DirectoryChangeItem getItem() {
        return item;
    }

    public void setItem(@Nullable DirectoryChangeItem item) {
        this.item = item;
    }
}
