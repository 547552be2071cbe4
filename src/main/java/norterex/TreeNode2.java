/*
 * Tree node for one file path that holds child nodes, ref items and the RepoEntry shown for it.
 * setChildren and setRefs replace the contents of their list and mark it dirty. getItems and
 * getChildren sort the matching list only then, children by path and refs by ref name, and hand
 * out unmodifiable views. The entry must be set with setItem before getRepositoryState or getState
 * is called, since both read through it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TreeNode2 implements TreeItem, ItemSource {
    private final List children;
    private final List refs;
    private final FilePath ref;
    private final TreeNode2 parent;
    private RepoEntry item;
    /**
     * Dirty flags defer sorting until the next read, so repeated set calls do not each sort.
     */
    private boolean childrenDirty;
    private boolean refsDirty;

    public static TreeNode2 create(TreeNode2 parent, FilePath ref) {
        return new TreeNode2(parent, ref);
    }

    protected TreeNode2(TreeNode2 parent, FilePath ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.children = new ArrayList();
            this.refs = new ArrayList();
            this.parent = parent;
            this.ref = ref;
        }
    }

    /**
     * Returns the child nodes. The view tracks the live list, so a later setChildren shows through
     * it, unsorted until getItems runs again.
     */
    public final Collection getItems() {
        if (this.childrenDirty) {
            Collections.sort(this.children, new NodeNameComparator(this));
            this.childrenDirty = false;
        }

        List list = Collections.unmodifiableList(this.children);
        if (list == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return list;
        }
    }

    public final FilePath getRoot() {
        return this.ref;
    }

    /**
     * Returns the ref list, sorted by ref name if setRefs ran since the last read.
     */
    public List getChildren() {
        if (this.refsDirty) {
            Collections.sort(this.refs, new RefNameComparator(this));
            this.refsDirty = false;
        }

        List list = Collections.unmodifiableList(this.refs);
        if (list == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return list;
        }
    }

    public final RepoEntry getItemOrNull() {
        return this.item;
    }

    public String getPath() {
        String path = this.ref.getPath();
        if (path == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return path;
        }
    }

    public String toString() {
        return this.ref + DebugUtil.identityString(this);
    }

    public final TreeNode2 getParent() {
        return this.parent;
    }

    public final RepoEntry getCurrentItem() {
        return this.item;
    }

    /**
     * Throws NullPointerException if setItem has not been called yet.
     */
    public final ItemState getRepositoryState() {
        return this.item.getRepositoryState();
    }

    public final void setItem(RepoEntry item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.item = item;
        }
    }

    /**
     * Copies the given entries into the node's own list, so later changes to newRefs do not affect
     * it.
     */
    public final void setRefs(Collection newRefs) {
        this.refs.clear();
        this.refs.addAll(newRefs);
        this.refsDirty = true;
    }

    public final void setChildren(Collection newChildren) {
        this.children.clear();
        this.children.addAll(newChildren);
        this.childrenDirty = true;
    }

    public RepoEntry getDetails() {
        return this.getItemOrNull();
    }

    public ItemState getState() {
        return this.getRepositoryState();
    }
}
