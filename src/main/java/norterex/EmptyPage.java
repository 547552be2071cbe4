/*
 * A list item with no image whose title is the placeholder "...".
 */
package norterex;

import org.eclipse.swt.graphics.Image;

final class EmptyPage extends ImageTextItem {

   @Override
   public Image getImage() {
      return null;
   }

   @Override
   public String getTitle() {
      return "...";
   }
}
