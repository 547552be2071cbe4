package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

// The icon of a tree row whose content is still being loaded.
final class Placeholders {

  private Placeholders() {
  }

  @NotNull
  static Image image() {
    return GuiTheme.getInstance().getImage("/images/dvcsbase/loading.png");
  }
}
