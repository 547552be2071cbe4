/*
 * Loads dialog header icons from the GUI theme; branch() fetches the branch image by its resource
 * path.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

// The header icons of dialogs.
final class DialogIcons {

  private DialogIcons() {
  }

  @NotNull
  static Image branch() {
    return GuiTheme.getInstance().getImage("/images/dvcsbase/dialog-branch.png");
  }
}
