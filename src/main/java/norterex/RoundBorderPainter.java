/*
 * Paints a two-tone rounded outline around a details section on each paint event, taking both
 * colours from the owning DetailsPanel.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RoundBorderPainter
  implements Listener
{
  final Composite target;
  final DetailsPanel details;

  RoundBorderPainter(DetailsPanel details, Composite parent)
  {
    this.details = details;
    this.target = parent;
  }

  public void handleEvent(Event event) {
    // The size is read at paint time, so the outline follows the section after every resize.
    Point size = this.target.getSize();

    int radius = 10;

    event.gc.setAntialias(SWT.ON);

    event.gc.setForeground(this.details.darkBorderColor);
    // The dark outline spans the full size, and the light one is a pixel shorter on the right and
    // bottom, which gives a shaded edge.
    event.gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 10, 10);
    event.gc.setForeground(this.details.lightBorderColor);
    event.gc.drawRoundRectangle(0, 0, size.x - 2, size.y - 2, 10, 10);
  }
}
