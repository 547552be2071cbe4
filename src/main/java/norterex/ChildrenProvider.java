/*
 * Supplies the children of tree nodes, dropping any child whose details the owning
 * StatusTreeBuilder does not accept, and compares names in natural order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class ChildrenProvider implements TreeStructure {

   final StatusTreeBuilder builder;

   ChildrenProvider(final StatusTreeBuilder builder) {
      this.builder = builder;
   }

   public List getChildren(final ItemSource node) {
      List children;

      if (node instanceof ExtendedItemSource) {
         children = new ArrayList();

         // Filtering applies only below ExtendedItemSource nodes, and each child is cast, so a
         // child of another type raises ClassCastException.
         for (final Object child : node.getItems()) {
            final ExtendedItemSource extendedChild = (ExtendedItemSource) child;
            final LogEntrySelection details = extendedChild.getDetails();

            if (!builder.isVisibleFilter(details)) {
               continue;
            }

            children.add(child);
         }
      } else {
         // Other nodes get every item, copied into a fresh list, so changing the returned list
         // leaves the node's collection alone.
         children = new ArrayList(node.getItems());
      }

      return children;
   }

   public int compareNames(final String path1, final String path2) {
      return NaturalComparator.compare(path1, path2);
   }

   public List getChildren(final Object node) {
      return getChildren((ItemSource) node);
   }
}
