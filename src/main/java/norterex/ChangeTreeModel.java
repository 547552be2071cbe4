/*
 * Keeps a file tree built from history sources and uses the tree's current root as the selection.
 * A path change rebuilds the whole tree. select, reset and reload all set that root; reset also
 * clears the input and sets a loading flag, so the next select clears the root instead of applying
 * its node. filterByPaths matches log entries by repository and file.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangeTreeModel implements ItemFilter, PathChangeListener {

   private final ItemTree tree;
   private boolean loading;

   public ChangeTreeModel(@NotNull final HistorySource histories,
            @NotNull final TreeItemCollector itemCounter,
            @NotNull final TreeStructure filter) {
      final List pathExtractors = Collections.singletonList(
               PathExtractor.create(new ItemNameFunction()));

      tree = ItemTree.create(histories, itemCounter,
               filter, new ItemNameFunction(), new NodeNameProvider(), pathExtractors);

      tree.addListener(this);
   }

   public void addChangeListener(@NotNull final ChangeListener2 listener) {
      tree.addChangeListener(listener);
   }

   /**
    * Indexes the files of the entries in set by repository, then keeps each entry of collection
    * whose non-null file is among its repository's files; for example, with set holding (A, x),
    * entries (A, x) are kept and (A, y) dropped. Elements of both must be TimedLogEntry or the
    * cast throws.
    */
   public Set filterByPaths(final Collection collection, final Set set) {
      final ModelMap repositoryPathMap = ModelMap.create();

      for(final Object logEntry: set) {
         final TimedLogEntry entry = (TimedLogEntry) logEntry;

         repositoryPathMap.add(entry.getRepository(), entry.getState().getFile());
      }

      final Set result = new HashSet();

      for(final Object logEntry: collection) {
         final TimedLogEntry entry = (TimedLogEntry) logEntry;

         final Set paths = repositoryPathMap.get(entry.getRepository());
         final File path = entry.getState().getFile();

         if(path != null && paths.contains(path)) {
            result.add(entry);
         }
      }

      return result;
   }

   /**
    * The changed paths are ignored; any change rebuilds the whole tree.
    */
   public void onPathsChanged(@NotNull final Set paths) {
      tree.rebuild(true);
   }

   /**
    * The result depends on the root's kind: an ItemNode gives its one file, a GroupNode gives its
    * nodes' files in order, and no root gives an empty list. Any other kind throws GraphException.
    */
   public List getSelectedItems() {
      final ItemSource selectedItem = (ItemSource) tree.getRoot();

      if (selectedItem instanceof ItemNode) {
         final List itemNode = Collections.singletonList(((ItemNode) selectedItem).getFile());

         if (itemNode != null) {
            return itemNode;
         }
      } else if (selectedItem instanceof GroupNode) {
         final List<File> itemNodes = new ArrayList<File>();

         // Every node of the group must be an ItemNode, or the unchecked cast fails here.
         for (final ItemNode node : (List<ItemNode>) ((GroupNode) selectedItem).getNodes()) {
            itemNodes.add(node.getFile());
         }

         if (itemNodes != null) {
            return itemNodes;
         }
      } else if (selectedItem == null) {
         final List emptyList = Collections.emptyList();

         if (emptyList != null) {
            return emptyList;
         }
      } else {
         throw new GraphException();
      }

      throw new IllegalStateException("@NotNull method must not return null");
   }

   public ItemTree getTree() {
      final ItemTree trackedFileWl = tree;

      if (trackedFileWl == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return trackedFileWl;
   }

   /**
    * Throws ClassCastException when the root is an ItemNode.
    */
   public GroupNode getRootNode() {
      return (GroupNode) tree.getRoot();
   }

   /**
    * After reset, this call clears the root, drops the loading flag and ignores node. Otherwise
    * node becomes root, with the last flag true only for counts above one, so a count of 1 passes
    * false.
    */
   public void select(final GroupNode node) {
      if (loading) {
         tree.setRoot(null, false, false);
         loading = false;
      } else {
         if (node == null) {
            tree.setRoot(null, false, false);
         } else {
            tree.setRoot(node, false, node.getCount() > 1);
         }
      }
   }

   /**
    * Duplicate entries listed for different selected files collapse in the set.
    */
   public Set getAllItems() {
      final Set allItems = new HashSet();

      for (final File item : (List<File>) getSelectedItems()) {
         allItems.addAll(ContentComparator.listEntries(item));
      }

      if (allItems == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return allItems;
   }

   public boolean isLoading() {
      return loading;
   }

   public void reset() {
      tree.setInput((Object) null);
      loading = true;
   }

   /**
    * The current root must be a non-null GroupNode; it is set again with the same count rule as
    * select.
    */
   public void reload() {
      final GroupNode node = (GroupNode) Assertions.notNull(tree.getRoot());

      tree.setRoot(node,
               false, node.getCount() > 1);
   }

   public void refresh() {
      tree.refresh();
   }
}
