/*
 * Applies queued per-repository directory changes to the node trees of a WorkingFileSet's entries.
 * updateFiles empties the shared change map under its lock, pairs each repository key with the
 * owner's first entry whose repo is that same object, and orders that repository's changes by
 * sorted path. The changes are then applied outside the lock through applyChange, which edits the
 * tree via findNode. Listeners on the UpdateHub are notified afterwards when anything was applied
 * or a forced update was requested.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ChangeListUpdater extends ChangeUpdaterBase {
    private final WorkingFileSet owner;
    private final UpdateHub context;

    public ChangeListUpdater(@NotNull WorkingFileSet owner, @NotNull UpdateHub context) {
        super(context);
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected boolean matchesOwner() {
        // This is an identity comparison: the updater counts as current only while its own
        // WorkingFileSet is the hub's current one.
        return owner == context.getCurrent();
    }

    @Override
    protected void updateFiles(Map map, boolean force, boolean softUpdate, UpdateCallback callback) {
        List sortedEntries = new ArrayList();
        Map groupedChanges = new HashMap();

        // Locking the map stops producers from adding changes between reading it and clearing it;
        // only grouping happens inside the lock, so tree edits run after it is released.
        synchronized (map) {
            for (Object owner2 : map.keySet()) {

                LocalRefreshRoot ownerRepo = (LocalRefreshRoot) owner2;
                FileEntry2 matchingEntry = null;

                // Only the first entry with the identical repo is used. A repository with no entry
                // gets no group, and the clear below discards its changes: with keys R1 and R2
                // where only R1 has an entry, only R1's changes are applied.
                for (FileEntry2 entry : (List<FileEntry2>) owner.listFiles()) {
                    if (entry.getRepo() == ownerRepo) {
                        sortedEntries.add(entry);
                        matchingEntry = entry;
                        break;
                    }
                }

                if (matchingEntry != null) {
                    Map changes = (Map) map.get(ownerRepo);
                    List orderedChanges = new ArrayList();

                    // Changes are applied in sorted path order, not in the order of the
                    // repository's own map.
                    for (Object path : FilePaths.sorted(changes.keySet())) {
                        orderedChanges.add(changes.get(path));
                    }

                    groupedChanges.put(matchingEntry, orderedChanges);
                }
            }

            map.clear();
        }

        for (Object entryObj : sortedEntries) {
            FileEntry2 entry = (FileEntry2) entryObj;
            List changesForEntry = (List) groupedChanges.get(entry);

            for (ChangeDetail changeDetail : (List<ChangeDetail>) changesForEntry) {
                applyChange(entry, changeDetail);
            }
        }

        // With force set, listeners are notified even when no repository matched.
        if (!groupedChanges.isEmpty() || force) {
            context.fireChanged();
        }
    }

    private static void applyChange(FileEntry2 entry, ChangeDetail changeDetail) {
        DirectoryChangeItem dirChange = (DirectoryChangeItem) changeDetail.getItem();
        FilePath path = dirChange.getPath();

        Collection added = changeDetail.getAddedItems();
        Collection removed = changeDetail.getRemovedItems();

        // A change without an added or a removed list deletes the node at its path from its
        // parent; if the path has no node, nothing happens.
        if (added == null || removed == null) {
            NodeBase node = findNode(entry, path, false);

            if (node != null) {
                NodeBase parent = node.getParent();
                List children = new ArrayList(parent.getChildren());
                children.remove(node);
                parent.setChildren(children);
            }
            return;
        }

        // Only the root may be created here; a non-root path with no existing node makes the
        // change a no-op.
        NodeBase node = findNode(entry, path, path.equals(FilePath.ROOT));

        if (node == null) {
            return;
        }

        node.setItem(dirChange);
        node.setSources(added);

        // The children are rebuilt from the removed items alone, so existing children not listed
        // there are dropped from the node.
        List updatedChildren = new ArrayList();

        for (Object removedObj : removed) {
            DirectoryChangeItem removedItem = (DirectoryChangeItem) removedObj;

            FilePath childPath = removedItem.getPath();
            FilePath relativePath = childPath.relativeTo(path);

            // Each listed item must lie under the change's path; otherwise both items' names and
            // paths go into the exception.
            if (relativePath == null) {
                throw new GraphException(dirChange.getName() + " " + dirChange.getPath() + " " + dirChange.getDisplayPath(true) + " " + removedItem.getName() + " " + removedItem.getPath() + " " + removedItem.getDisplayPath(true));
            }

            NodeBase childNode = (NodeBase) Assertions.notNull(findNode(node, relativePath, true));

            childNode.setItem(removedItem);
            updatedChildren.add(childNode);
        }

        node.setChildren(updatedChildren);
    }

    @Nullable
    private static NodeBase findNode(NodeBase parent, FilePath path, boolean createIfMissing) {
        if (path.isRoot()) {
            return parent;
        }

        FilePath childName = path.getParent();
        childName = (FilePath) Assertions.notNull(childName);

        Collection children = parent.getChildren();

        for (Object childObj : children) {
            NodeBase childNode = (NodeBase) childObj;

            String childFileName = childNode.getPath();
            if (childFileName.equals(childName.getName())) {
                FilePath remainingPath = path.relativeTo(childName);
                return findNode(childNode, remainingPath, createIfMissing);
            }
        }

        if (!createIfMissing) {
            return null;
        }

        // Create missing intermediate node
        FilePath parentFullPath = (FilePath) Assertions.notNull(parent.getFilePath());
        NodeBase newChild = NodeBase.create(parent, FilePath.join(parentFullPath, childName));

        FilePath subPath = path.relativeTo(childName);
        return findNode(newChild, subPath, true);
    }
}
