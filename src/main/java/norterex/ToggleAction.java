package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** A checkable action of a view that shows or hides one of its parts. */
public abstract class ToggleAction extends ContentComponent {

  protected ToggleAction(@NotNull ClientFactory executor, boolean checked, @NotNull ViewHost host) {
    setCheckable(true);
    setChecked(checked);
    host.register(this);
    executor.submit(() -> GuiTheme.invokeLater(() -> setExpanded(isChecked())));
  }

  protected abstract void setExpanded(boolean expanded);

  @Override
  protected void execute() {
    final boolean expanded = !isChecked();
    setChecked(expanded);
    setExpanded(expanded);
  }
}
