package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

// The strip of the clean, modified and conflicting state icons of the repositories tree.
final class IconLoader {

  private IconLoader() {
  }

  @NotNull
  static Image loadIcons() {
    return GuiTheme.getInstance().getImage("/images/dvcsbase/repository-states.png");
  }
}
