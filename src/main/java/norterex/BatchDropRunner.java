/*
 * Task run after the ambiguity dialog is confirmed: it performs whichever item that dialog reports
 * as selected.
 */
package norterex;

class BatchDropRunner extends AbstractTask {

   final AmbiguousDropDialog batch;
   final DropConfirmAction owner;

   BatchDropRunner(DropConfirmAction owner, AmbiguousDropDialog batch) {
      this.owner = owner;
      this.batch = batch;
   }

   @Override
   protected void run() {
      this.batch.getSelectedOperation().perform();
   }

}
