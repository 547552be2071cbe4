/*
 * Static holder that fetches the remote branch image from the shared GUI theme by its resource
 * path, on each call.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

// Header images of the branch dialogs.
final class Images {

  private Images() {
  }

  @NotNull
  static Image remoteBranchIcon() {
    return GuiTheme.getInstance().getImage("/images/dvcsbase/remote-branch.png");
  }
}
