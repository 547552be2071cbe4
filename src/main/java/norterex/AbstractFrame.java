/*
 * Builds its shell lazily. The first show call runs prepareControls and installs a single-column
 * grid with no margins. It then adds content that fills the shell and an optional bottom control,
 * calls initShell, shows the window and finally calls shellOpened, which forces a layout. Later
 * show calls only show the window. The shell's dispose event calls dispose, and setDirty and
 * updateContent do nothing on a disposed shell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.WindowHandle;
import com.miratra.richtext.gui.GuiTheme;

/** A top-level window built in steps when it is first shown: its controls, its content and a bottom control. */
public abstract class AbstractFrame extends AbstractView implements WindowHandle {
  @NotNull
  private final OwnerWindow uiContext;
  private boolean created;

  protected AbstractFrame(@NotNull UpdateSettings settings) {
    super(settings);
    // Created in the constructor, so getUiContext works before the first show.
    uiContext = GuiTheme.getInstance().createOwnerWindow(this);
    // Registered here so that a subclass's dispose runs when the shell goes away, even if the
    // window was never shown.
    getShell().addListener(SWT.Dispose, event -> dispose());
  }

  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  protected void prepareControls(@NotNull Shell shell) {
  }

  @Nullable
  protected Control createBottomControl(@NotNull Shell shell) {
    return null;
  }

  protected void initShell(@NotNull Shell shell) {
  }

  protected void shellOpened(@NotNull Shell shell) {
    updateContent(true);
  }

  protected void updateContent(boolean force) {
    final Shell shell = getShell();
    if (!shell.isDisposed()) {
      // changed=force discards cached layout data when true; all=true lays out the whole control
      // tree.
      shell.layout(force, true);
    }
  }

  protected void dispose() {
  }

  public final void setDirty(boolean dirty) {
    final Shell shell = getShell();
    if (!shell.isDisposed()) {
      shell.setModified(dirty);
    }
  }

  /**
   * Helper for subclasses that places a content control above an optional status control. It only
   * sets layout data and creates neither control.
   */
  protected final void layoutContent(@NotNull Control content, @Nullable Control status, @NotNull Composite parent) {
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    parent.setLayout(layout);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    if (status != null) {
      status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
  }

  @Override
  public void show() {
    final Shell shell = getShell();
    if (!created) {
      // Set before building, so a show call made during construction does not build the window
      // twice.
      created = true;
      prepareControls(shell);
      final GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      shell.setLayout(layout);
      createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      final Control bottom = createBottomControl(shell);
      if (bottom != null) {
        bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      }
      initShell(shell);
      // shellOpened runs after super.show, so its forced layout happens once the window is
      // showing.
      super.show();
      shellOpened(shell);
      return;
    }
    super.show();
  }

  @Override
  @NotNull
  public OwnerWindow getUiContext() {
    return uiContext;
  }
}
