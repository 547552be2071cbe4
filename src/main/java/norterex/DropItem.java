/*
 * One drop choice: the texts for the dialogs, whether it can run, and the action itself.
 */
package norterex;

interface DropItem {

   String getTitle();

   String getDescription();

   String getDetails();

   boolean isDroppable();

   void perform();
}
