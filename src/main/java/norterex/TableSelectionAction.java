package norterex;

import org.jetbrains.annotations.NotNull;

// An action on the selected items of a table; enabled while it accepts the selection.
abstract class TableSelectionAction extends ContentComponent {

  @NotNull
  private final TableSelection selection;

  protected TableSelectionAction(@NotNull TableSelection selection) {
    this.selection = selection;
  }

  public void setName(@NotNull String name) {
    setText(name);
  }

  protected boolean canAccept(@NotNull Object selection) {
    return true;
  }

  protected abstract void selectObject(@NotNull Object selection);

  void updateEnabled() {
    setEnabled(canAccept(selection));
  }

  @Override
  protected void execute() {
    if (canAccept(selection)) {
      selectObject(selection);
    }
  }
}
