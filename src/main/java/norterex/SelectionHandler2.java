/*
 * Links a change tree to the subclass's applySelection: bind routes tree selection changes to an
 * unforced refresh and repository file events to a deferred, forced one.
 */
package norterex;

public abstract class SelectionHandler2 {

   private final ChangeTreeModel model;

   protected abstract void applySelection(TrackedFile file, boolean b);

   public SelectionHandler2(final ChangeTreeModel pathsTree) {
      model = pathsTree;
   }

   protected void bind(final ChangeTreeModel pathsTree, final CompositeListener compositeListener) {
      pathsTree.getTree().addChangeListener(new SelectionRefresher(this));
      compositeListener.addListener(new TreeEventHandler(this, pathsTree));
   }

   /**
    * Only an ExtendedItemSource selection passes its tracked file. Any other selection, no
    * selection or a null state passes null.
    */
   final void refreshSelection(final boolean force) {
      final ItemSource node = (ItemSource) model.getTree().getSelectedNode();

      if (node != null && node instanceof ExtendedItemSource) {
         final TrackedFile state = ((ExtendedItemSource) node).getState();

         if (state != null) {
            applySelection(state, force);
         } else {
            applySelection(null, force);
         }
      } else {
         applySelection(null, force);
      }
   }
}
