/*
 * Builds a vertical SWT label for a branch name. The constructor creates a Composite, sizes it
 * from the measured text and registers one BranchLabelListener for mouse-down, mouse-up, paint and
 * resize events. The paint logic draws a one-pixel edge line, the name rotated by 90 degrees and a
 * small triangle after the text. The press point from toPressPoint is kept in pressPoint, and
 * isClick compares the release against it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class BranchLabel {
  final Control control;
  private final String branchName;
  private final Color color;
  /**
   * isClick reads a null value here as no left-button press recorded.
   */
  Point pressPoint;

  public BranchLabel(
      final String branchName,
      final boolean bookMain,
      final ContentComponent owner,
      final ThemeColor theme,
      final Composite parent
  ) {
    this.branchName = branchName;

    this.color = theme.getColor();

    // The control must exist before measureLabel runs, because the GC used for measuring is
    // created on it.
    this.control = new Composite(parent, SWT.NONE);
    com.miratra.richtext.gui.ControlSizes.setPreferredSize(this.control, measureLabel());

    BranchLabelListener listener = new BranchLabelListener(this, bookMain, branchName, owner);
    this.control.addListener(SWT.MouseDown, listener);
    this.control.addListener(SWT.MouseUp, listener);
    this.control.addListener(SWT.Paint, listener);
    this.control.addListener(SWT.Resize, listener);
    owner.addSettingListener(new TooltipUpdater(this, owner));
  }

  public Control getControl() {
    return control;
  }

  /**
   * Only the left button (1) yields a point; any other button returns null.
   */
  final Point toPressPoint(final Event event) {
    if (event.button != 1) {
      return null;
    } else {
      return new Point(event.x, event.y);
    }
  }

  /**
   * A click needs a recorded press, a left-button release within distance 9 of the press, and a
   * release position inside the control's current bounds on both axes.
   */
  final boolean isClick(final Event event) {
    if (pressPoint == null) {
      return false;
    } else {
      // A release close to the press point and inside the control counts as a click.
      if (event.button == 1 && com.miratra.richtext.gui.WidgetUtils.distance(pressPoint, new Point(event.x, event.y)) <= 9) {
        Point size = control.getSize();
        return Ranges.contains(0L, (long) event.x, (long) size.x) && Ranges.contains(0L, (long) event.y, (long) size.y);
      } else {
        return false;
      }
    }
  }

  /**
   * The size is swapped for vertical text: the width is text height + 1 and the height is text
   * width + 4 + text height (room for the triangle) + 2. Example: a 40x12 extent gives h = 56 and
   * a size of (13, 58). The GC is disposed before returning.
   */
  private Point measureLabel() {
    GC gc = new GC(control);
    gc.setAntialias(SWT.ON);
    gc.setFont(control.getFont());
    Point textSize = gc.stringExtent(branchName);
    gc.dispose();
    int v = textSize.y;
    int h = textSize.x + 4 + v;
    return new Point(v + 1, h + 2);
  }

  /**
   * Does nothing once the theme colour is disposed. The name passed in is measured again, so its
   * extent may differ from the one used for the preferred size.
   */
  final void paint(final boolean bookMain, final String branchName, final GC gc) {
    if (!color.isDisposed()) {
      Point size = control.getSize();
      int descent = gc.getFontMetrics().getDescent();
      Point textSize = gc.stringExtent(branchName);
      int v = textSize.y;
      int h = textSize.x + 4 + v;
      // The edge line sits on the right edge for bookMain and on the left edge otherwise.
      int lineX = bookMain ? size.x - 1 : 0;
      gc.setBackground(color);
      gc.fillRectangle(lineX, 0, 1, size.y);
      gc.setAntialias(SWT.ON);
      Transform transform = new Transform(gc.getDevice());
      // Both branches centre the block of height h vertically. With -90 the text reads bottom to
      // top, starting textSize.x below the top of the block; with 90 it reads top to bottom,
      // shifted right by the text height + 2.
      if (bookMain) {
        transform.translate(0.0F, (float) ((size.y - h) / 2 + textSize.x));
        transform.rotate(-90.0F);
      } else {
        transform.translate((float) (textSize.y + 2), (float) ((size.y - h) / 2));
        transform.rotate(90.0F);
      }

      gc.setTransform(transform);
      gc.drawString(branchName, 0, 0, true);
      // The triangle is filled in the foreground colour, in the same rotated coordinates: its base
      // is at text height minus descent and its tip at y = 1.
      gc.setBackground(gc.getForeground());
      int triangleX = textSize.x + 4 + v / 2;
      gc.fillPolygon(
          new int[]{
              triangleX - v / 2,
              textSize.y - descent,
              triangleX + v / 2,
              textSize.y - descent,
              triangleX,
              1
          }
      );
      // The transform is reset before it is disposed so the GC no longer refers to it.
      gc.setTransform(null);
      transform.dispose();
    }
  }
}
