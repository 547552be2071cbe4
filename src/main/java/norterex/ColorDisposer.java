/*
 * Event listener that disposes the light and dark border colors of a DetailsPanel each time it is
 * notified.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorDisposer
  implements Listener
{
  final DetailsPanel details;

  ColorDisposer(DetailsPanel details)
  {
    this.details = details;
  }

  public void handleEvent(Event event) {
    this.details.lightBorderColor.dispose();
    this.details.darkBorderColor.dispose();
  }
}
