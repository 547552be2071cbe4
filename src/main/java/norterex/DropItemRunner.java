/*
 * Task that a confirmation dialog runs on approval; it performs the single chosen drop item.
 */
package norterex;

class DropItemRunner extends AbstractTask {

   final DropItem item;
   final DropConfirmAction owner;

   DropItemRunner(DropConfirmAction owner, DropItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   protected void run() {
      this.item.perform();
   }
}
