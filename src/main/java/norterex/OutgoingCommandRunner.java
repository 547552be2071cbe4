package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** Runs a command that talks to a remote, showing the busy cursor on a control meanwhile. */
final class OutgoingCommandRunner {

  public void run(@NotNull Control control, @NotNull Runnable command) {
    GuiTheme.invokeLater(new ShowWaitCursor(this, control));
    try {
      command.run();
    } finally {
      GuiTheme.invokeLater(new ClearCursor(this, control));
    }
  }
}
