/*
 * Gives a wizard page a title and a link to its dialog; the constructor adds the page to the
 * dialog, so pages appear in the order they are constructed. finish hands control to the dialog,
 * which moves on only if this page is the one shown. The validation binder is the dialog's shared
 * one.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A page of a wizard dialog; finishing it shows the next page or finishes the dialog. */
public abstract class AbstractWizardPage {
  private final String title;
  private final AbstractWizardDialog dialog;

  protected AbstractWizardPage(@NotNull String title, @NotNull AbstractWizardDialog dialog) {
    this.title = title;
    this.dialog = dialog;
    dialog.addPage(this);
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  @Nullable
  public abstract String getDescription();

  @NotNull
  public abstract Control createControl(@NotNull Composite parent);

  public void finish() {
    dialog.finishPage(this);
  }

  @NotNull
  public final AbstractWizardDialog getDialog() {
    return dialog;
  }

  @NotNull
  public final FieldBinder getValidation() {
    return dialog.getValidation();
  }
}
