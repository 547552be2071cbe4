/*
 * Graph callback returning a result that holds the stored commit's node when that node is among
 * the nodes the index derives from it, and an empty result otherwise.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class SingleItemLister implements GraphCallback {

   final AbstractTreeLoader loader;

   final ObjectId2 commit;

   SingleItemLister(final AbstractTreeLoader loader, final ObjectId2 commit) {
      this.loader = loader;
      this.commit = commit;
   }

   public ResultHolder apply(@NotNull final NodeLinks linkStructure,
            @NotNull final CommitNodeIndex nodeIndex) {
      final ResultHolder filterResult = new ResultHolder();
      final GraphNode3 node = nodeIndex.findNode(commit);

      // A commit missing from the index yields an empty holder rather than an error.
      if (node == null) {
         if (filterResult == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         }

         return filterResult;
      }

      final Collection affectedNodes = nodeIndex.getNodesFrom(Collections.singleton(node), null,
               linkStructure);

      // Only the commit's own node can be added, so the holder ends with zero or one node.
      if (affectedNodes.contains(node)) {
         filterResult.add(node);
      }

      if (filterResult == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return filterResult;
   }
}
