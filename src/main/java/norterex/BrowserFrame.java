package norterex;

import org.jetbrains.annotations.NotNull;

// The window that shows a browser panel.
public interface BrowserFrame {

  @NotNull
  OwnerWindow getOwnerWindow();
}
