/*
 * Graph callback that returns the nodes the index derives from the stored commit set over the
 * given link structure, passing null as the second argument and turning a null result into
 * IllegalStateException.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ItemListLister implements GraphCallback {

   final AbstractTreeLoader loader;

   final Set commits;

   ItemListLister(final AbstractTreeLoader loader, final Set commits) {
      this.loader = loader;
      this.commits = commits;
   }

   public List apply(@NotNull final NodeLinks linkStructure, @NotNull final CommitNodeIndex nodeIndex) {
      final List affectedNodes = nodeIndex.getNodesFrom(commits, null, linkStructure);

      if (affectedNodes == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return affectedNodes;
   }
}
