/*
 * On change, re-applies the graph model's current ref selection to the owning frame through a
 * LogFrame static method, passing false.
 */
package norterex;

class ReloadListener implements Listener2 {
   final LogFrame owner;

   ReloadListener(LogFrame owner) {
      this.owner = owner;
   }

   public void notifyChanged() {
      SelectionModel referenceSelectionModel = this.owner.graphModel.getRefSelection();
      LogFrame.access$1900(this.owner, referenceSelectionModel, false);
   }
}
