/*
 * Cuts 16 by 16 images from a single icon sheet, one per IconIndex constant, and exposes them as
 * shared instances. Each image is fetched once when the class is initialized. The file-state names
 * are aliases for the first seven icons and refer to the same objects, so reference comparison
 * between them works.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.miratra.richtext.gui.IconSheet;

public final class ToolbarIcon {
  /**
   * Must stay above the icon constants, because static fields initialize in textual order and the
   * constructors read this sheet.
   */
  private static final IconSheet iconSheet = new IconSheet(Icons.getFilesIcon(), 16, 16, 0);

  /**
   * Declaration order here does not change which image a constant gets; each one takes its index
   * from IconIndex, so ICON_SEVENTH uses index 6.
   */
  public static final ToolbarIcon ICON_SEVENTH = new ToolbarIcon(IconIndex.INDEX_SEVENTH);
  public static final ToolbarIcon ICON_SECOND = new ToolbarIcon(IconIndex.INDEX_SECOND);
  public static final ToolbarIcon ICON_FIFTEENTH = new ToolbarIcon(IconIndex.INDEX_FIFTEENTH);
  public static final ToolbarIcon ICON_TENTH = new ToolbarIcon(IconIndex.INDEX_TENTH);
  public static final ToolbarIcon ICON_FOURTEENTH = new ToolbarIcon(IconIndex.INDEX_FOURTEENTH);
  public static final ToolbarIcon ICON_EIGHTH = new ToolbarIcon(IconIndex.INDEX_EIGHTH);
  public static final ToolbarIcon ICON_FOURTH = new ToolbarIcon(IconIndex.INDEX_FOURTH);
  public static final ToolbarIcon ICON_FIFTH = new ToolbarIcon(IconIndex.INDEX_FIFTH);
  public static final ToolbarIcon ICON_THIRTEENTH = new ToolbarIcon(IconIndex.INDEX_THIRTEENTH);
  public static final ToolbarIcon ICON_TWELFTH = new ToolbarIcon(IconIndex.INDEX_TWELFTH);
  public static final ToolbarIcon ICON_NINTH = new ToolbarIcon(IconIndex.INDEX_NINTH);
  public static final ToolbarIcon ICON_ELEVENTH = new ToolbarIcon(IconIndex.INDEX_ELEVENTH);
  public static final ToolbarIcon ICON_SIXTH = new ToolbarIcon(IconIndex.INDEX_SIXTH);
  public static final ToolbarIcon ICON_FIRST = new ToolbarIcon(IconIndex.INDEX_FIRST);
  public static final ToolbarIcon ICON_THIRD = new ToolbarIcon(IconIndex.INDEX_THIRD);
  /**
   * Aliases reuse the existing objects rather than cutting new images, so FILE_UNMODIFIED ==
   * ICON_FIRST.
   */
  public static final ToolbarIcon FILE_UNMODIFIED = ICON_FIRST;
  public static final ToolbarIcon FILE_MODIFIED = ICON_SECOND;
  public static final ToolbarIcon FILE_ADDED = ICON_THIRD;
  public static final ToolbarIcon FILE_DELETED = ICON_FOURTH;
  public static final ToolbarIcon FILE_RENAMED = ICON_FIFTH;
  public static final ToolbarIcon FILE_COPIED = ICON_SIXTH;
  public static final ToolbarIcon FILE_MODE_MODIFIED = ICON_SEVENTH;

  private final Image image;

  private ToolbarIcon(int iconIndex) {
    // Takes the sheet image at position (0, iconIndex) and keeps it for the life of the constant.
    image = iconSheet.getImage(0, iconIndex);
  }

  public Image getImage() {
    return image;
  }
}
