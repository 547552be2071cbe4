/*
 * Summarizes a selection of file tree nodes for action checks. The constructor visits each
 * selected node once, gathering the states of WorkingCopyStatus files in and below it together
 * with the status of the node's own change item, and keeps the change items it finds. The status
 * queries read only these collections and never revisit the tree. getRecords and collectPaths
 * instead walk the tree again from the raw selection.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SelectionSummary {

    /**
     * The selection as given; nodes holds only the change items that were found, so the two lists
     * can differ in size.
     */
    private final List selected;
    private final Set statuses;
    private final List nodes;

    public SelectionSummary(Collection items) {
        this.statuses = new HashSet();
        this.nodes = new ArrayList();
        this.selected = new ArrayList(items);

        for (Object item : items) {
            FileNode node = (FileNode) item;
            addFileStates(node);

            DirectoryChangeItem change = toItem(node);
            if (change == null) {
                continue;
            }

            nodes.add(change);

            FileStatus3 status = change.getStatus();
            statuses.add(status);
        }
    }

    /**
     * This counts change items, not selected nodes: selecting three nodes where only one is a
     * NodeBase with an item still returns that item.
     */
    public DirectoryChangeItem getSingleNode() {
        if (nodes.size() != 1) {
            return null;
        }

        return (DirectoryChangeItem) nodes.get(0);
    }

    public DirectoryChangeItem getSelectedDirectory() {
        return getSingleNode();
    }

    public boolean hasAnyState(Set states) {
        return containsAny(states);
    }

    public boolean isSingle() {
        return nodes.size() == 1;
    }

    public void collectPaths(Collection paths) {
        // This depends on the raw selection having exactly one node, unlike isSingle, which counts
        // change items.
        FileNode singleSelection = getSingleSelection();
        if (singleSelection == null) {
            return;
        }
        collect(singleSelection, paths);
    }

    public int size() {
        return nodes.size();
    }

    public boolean containsAny(Set status) {
        if (statuses.isEmpty()) {
            return false;
        }

        // This returns true as soon as one requested state has been collected; matchesAny gives
        // the same answer without the empty check.
        for (Object statuse : status) {
            Object fileStatus2 = statuse;
            if (statuses.contains(fileStatus2)) {
                return true;
            }
        }

        return false;
    }

    public boolean containsAll(Set targetStatuses) {
        // With no change item the answer is false even if file states were collected. Otherwise
        // every collected status must be in the target: collected {A, B} against {A} gives false.
        if (nodes.isEmpty()) {
            return false;
        }

        for (Object changeStatusObject : statuses) {
            FileStatus3 changeStatus = (FileStatus3) changeStatusObject;
            if (!targetStatuses.contains(changeStatus)) {
                return false;
            }
        }

        return true;
    }

    public boolean containsNone(Set excludedStatuses) {
        // The same empty rule as containsAll applies; the result is true only when no collected
        // status is excluded.
        if (nodes.isEmpty()) {
            return false;
        }

        FileStatus3 status;

        Iterator iterator = statuses.iterator();

        while (iterator.hasNext()) {
            status = (FileStatus3) iterator.next();

            if (excludedStatuses.contains(status)) {
                return false;
            }
        }

        return true;
    }

    public boolean matchesAny(Set states) {
        for (Object status : statuses) {
            if (states.contains(status)) {
                return true;
            }
        }
        return false;
    }

    public List getRecords(StatusPredicate filter) {
        List records = new ArrayList();
        for (Object item : selected) {
            addRecords((FileNode) item, filter, records);
        }
        return records;
    }

    /**
     * The walk is depth-first, with each node's files before its children. A file under two
     * selected nodes, such as a node and its own child, is added once per node.
     */
    private void addRecords(FileNode node, StatusPredicate filter, List records) {
        for (Object fileObj : node.getFiles()) {
            FileRecord file = (FileRecord) fileObj;
            if (filter.matches(file.getNode())) {
                records.add(file);
            }
        }
        for (Object child : node.getChildren()) {
            addRecords((FileNode) child, filter, records);
        }
    }

    // the states of the files in and below the node
    private void addFileStates(FileNode node) {
        for (Object file : node.getFiles()) {
            // Only files whose node is a WorkingCopyStatus add a state, and that state joins the
            // same set as the change statuses.
            if (((FileRecord) file).getNode() instanceof WorkingCopyStatus) {
                statuses.add(((WorkingCopyStatus) ((FileRecord) file).getNode()).getState());
            }
        }
        for (Object child : node.getChildren()) {
            addFileStates((FileNode) child);
        }
    }

    private FileNode getSingleSelection() {
        if (selected.size() != 1) {
            return null;
        }

        return (FileNode) selected.get(0);
    }

    /**
     * This returns null for nodes that are not NodeBase and for NodeBase nodes without an item;
     * callers skip both.
     */
    private DirectoryChangeItem toItem(FileNode node) {
        if (!(node instanceof NodeBase)) {
            return null;
        }

        NodeBase viewNode = (NodeBase) node;
        DirectoryChangeItem item = viewNode.getItem();

        return item;
    }

    /**
     * The walk is post-order, so descendants are collected first. A node without a change item
     * adds nothing itself, but its children are still visited.
     */
    private void collect(FileNode node, Collection paths) {
        for (Object childNodeObj : node.getChildren()) {
            FileNode childNode = (FileNode) childNodeObj;
            collect(childNode, paths);
        }

        DirectoryChangeItem change = toItem(node);
        if (change == null) {
            return;
        }

        for (Object fileRecordObj : node.getFiles()) {
            FileRecord fileRecord = (FileRecord) fileRecordObj;

            FilePath displayPath = fileRecord.getDisplayPath(true);
            paths.add(displayPath);
        }

        FilePath displayPath = change.getDisplayPath(true);
        paths.add(displayPath);
    }
}
