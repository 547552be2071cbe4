/*
 * Abstract base whose subclasses supply an SWT image and a title string.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

public abstract class ImageTextItem {
  public abstract Image getImage();

  public abstract String getTitle();
}
