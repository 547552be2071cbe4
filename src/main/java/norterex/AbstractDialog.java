package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialog whose subclasses create its control and save their settings when it is confirmed. */
public abstract class AbstractDialog extends BaseDialog {
  protected AbstractDialog(int style, @NotNull OwnerWindow owner) {
    super(style, owner);
  }

  protected AbstractDialog(int style, @Nullable String title, @Nullable String message, @Nullable Image image, @NotNull OwnerWindow owner) {
    super(style, title, message, image, owner);
  }

  /** The dialog's own control, below its description; none unless a subclass creates one. */
  @Nullable
  protected Control createControl(@NotNull Composite parent) {
    return null;
  }

  /** Shows the dialog; the task runs when the user confirms it. */
  public void open(@NotNull AbstractTask okTask) {
    setOkTask(() -> okTask.onClosed(AbstractTask.OK));
    show(DialogMode.MODAL);
  }

  /** Creates the dialog's contents and buttons in its shell. */
  protected void open(@NotNull Shell shell) {
    onOpen();
    createArea(shell);
  }

  protected void onOpen() {
  }

  protected void onCreated() {
  }

  protected void onActivate() {
  }

  protected void saveSettings() {
  }

  protected void close(int status) {
    close();
  }

  @Override
  protected final void createDialogArea(@NotNull Shell shell) {
    open(shell);
  }

  @Override
  @Nullable
  protected final Control createDialogArea(@NotNull Composite parent) {
    final Control control = createControl(parent);
    onActivate();
    return control;
  }

  @Override
  protected void onOk() {
    onCreated();
    saveSettings();
    super.onOk();
  }
}
