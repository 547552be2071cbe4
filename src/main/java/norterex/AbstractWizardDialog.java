/*
 * Builds a dialog with a bold title, a wrapping description and a stack of page controls, showing
 * one page at a time. Pages add themselves during createPages, which runs at the start of
 * createControl, and each page's control is then created in order; the first page is shown if any
 * exist. OK asks the current page to finish, and the page calls back finishPage, which shows the
 * next page or, on the last one, runs performFinish and closes. The shared field binder reports
 * through setError, which blocks validation while an error is set and refreshes the button
 * labelled "Next >" or "Finish".
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** A dialog that leads through its pages: OK finishes the shown page and goes on, on the last page it finishes the dialog. */
public abstract class AbstractWizardDialog extends AbstractDialog {
  private final List<AbstractWizardPage> pages = new ArrayList<>();
  private final List<Control> pageControls = new ArrayList<>();
  private final FieldBinder validation = new FieldBinder(this::setError);
  private Label titleLabel;
  private Label descriptionLabel;
  private Composite pageArea;
  private StackLayout pageLayout;
  /**
   * Stays -1 until the first page is shown; with no pages it remains -1 and OK does nothing.
   */
  private int current = -1;
  @Nullable
  private String error;

  protected AbstractWizardDialog(int style, @NotNull OwnerWindow owner) {
    super(style, owner);
  }

  protected abstract void createPages();

  protected abstract void performFinish();

  final void addPage(@NotNull AbstractWizardPage page) {
    pages.add(page);
  }

  @NotNull
  public final FieldBinder getValidation() {
    return validation;
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    createPages();
    final Composite area = new Composite(parent, SWT.NONE);
    area.setLayout(new GridLayout(1, false));
    titleLabel = new Label(area, SWT.NONE);
    titleLabel.setFont(GuiTheme.getInstance().getBoldFont());
    titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    descriptionLabel = new Label(area, SWT.WRAP);
    final GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // Descriptions wrap at 450 pixels instead of widening the dialog.
    descriptionData.widthHint = 450;
    descriptionLabel.setLayoutData(descriptionData);
    new Label(area, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    pageArea = new Composite(area, SWT.NONE);
    pageLayout = new StackLayout();
    pageArea.setLayout(pageLayout);
    pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Each control is kept at the same index as its page, which showPage relies on.
    for (final AbstractWizardPage page : pages) {
      pageControls.add(page.createControl(pageArea));
    }
    if (!pages.isEmpty()) {
      showPage(0);
    }
    return area;
  }

  @Override
  protected void onActivate() {
    validation.validate();
  }

  @Override
  protected void validate() throws ValidationException {
    if (error != null) {
      throw new ValidationException(error.isEmpty() ? null : error);
    }
  }

  @Override
  protected void onOk() {
    // This only asks the page to finish; the dialog closes only if the page then calls finishPage
    // while the last page is shown.
    if (current >= 0) {
      pages.get(current).finish();
    }
  }

  final void finishPage(@NotNull AbstractWizardPage page) {
    final int index = pages.indexOf(page);
    // Pages not in this dialog, and pages other than the one shown, are ignored. Example: with
    // three pages and current 1, finishing page 1 shows page 2, and finishing page 2 runs
    // performFinish.
    if (index < 0 || index != current) {
      return;
    }
    if (index + 1 < pages.size()) {
      showPage(index + 1);
    }
    else {
      performFinish();
      super.onOk();
    }
  }

  private void showPage(int index) {
    current = index;
    final AbstractWizardPage page = pages.get(index);
    pageLayout.topControl = pageControls.get(index);
    // Doubling "&" keeps it from being read as a mnemonic marker, so "A & B" shows as written.
    titleLabel.setText(page.getTitle().replace("&", "&&"));
    final String description = page.getDescription();
    descriptionLabel.setText(description != null ? description : "");
    pageArea.layout(true, true);
    // The whole shell is laid out again after the page switch, not only the page area.
    pageArea.getShell().layout(true, true);
    // Validation runs again for the new page, so OK reflects that page's fields.
    validation.validate();
    enableButtons();
  }

  @Override
  protected void enableButtons() {
    super.enableButtons();
    final Button okButton = getOkButton();
    if (okButton != null && !okButton.isDisposed() && current >= 0) {
      // Example: with 3 pages, current 0 and 1 show "Next >" and current 2 shows "Finish".
      okButton.setText(current + 1 < pages.size() ? "Next >" : "Finish");
    }
  }

  private void setError(@Nullable String error) {
    this.error = error;
    enableButtons();
  }
}
