/*
 * Builds a dialog that, when given more than one repository, puts a read-only repository chooser
 * above the page content a subclass creates. It tracks the chosen repository, which is the first
 * one at start or null for an empty list. Subclasses register input fields with their panels in
 * the provider selector, and any text change in them refreshes the dialog buttons. OK checks that
 * a repository is chosen and that every field passes its panel, and only then calls onPageReady
 * and closes. After the shell opens, the shared change listener is attached and the buttons are
 * refreshed; the listener is disposed together with the composite.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import com.miratra.richtext.gui.DialogState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialog working on one of several hosted repositories: a repository chooser above the page's own fields. */
abstract class AbstractRepositoryPage extends AbstractDialog {
  private final List<RepositoryId> repositories;
  private final ProviderSelector providerSelector = new ProviderSelector();
  private final ChangeListener changeListener = ChangeListener.create();
  private RepositoryId selectedRepository;

  protected AbstractRepositoryPage(@NotNull List repositories, int style, @Nullable String title, @Nullable String description, @Nullable Image image, @NotNull OwnerWindow owner) {
    super(style, title, description, image, owner);
    // Copied, so later changes to the caller's list cannot shift the indices the combo maps to.
    this.repositories = new ArrayList<RepositoryId>(repositories);
    // Null when the list is empty; validate then refuses OK with "Choose a repository."
    this.selectedRepository = this.repositories.isEmpty() ? null : this.repositories.get(0);
  }

  protected abstract void createContent(@NotNull Composite parent);

  protected abstract void onProviderSelected(RepositoryId repositoryId);

  protected abstract void onPageReady();

  /**
   * The default attaches the page's own change listener to the OK button; open calls this once,
   * right after the shell opens.
   */
  protected void applyLayout(@NotNull ChangeListener changeListener) {
    changeListener.attach(getOkButton());
  }

  protected void restoreCommentText() {
    enableButtons();
  }

  public void validateInput(@NotNull InputField field) throws ValidationException {
  }

  public void validate(@NotNull ChangeEvent event) throws ValidationException {
    // Only events that are input fields are checked; any other event passes without error.
    if (event instanceof InputField) {
      validateInput((InputField)event);
    }
  }

  public final void setHelpContext(@NotNull DialogState sizeState) {
    setSize(sizeState);
  }

  @NotNull
  public final ButtonBar getHeader() {
    return getButtonBar();
  }

  @NotNull
  public final ProviderSelector getProviderSelector() {
    return providerSelector;
  }

  @Nullable
  public final RepositoryId getSelectedRepository() {
    return selectedRepository;
  }

  @Nullable
  public final RepositoryId getSelectedProvider() {
    return getSelectedRepository();
  }

  @Nullable
  public final RepositoryId getRepositoryId() {
    return getSelectedRepository();
  }

  public final void setTask(@NotNull AbstractTask task) {
    open(task);
  }

  public final void show(@NotNull AbstractTask task) {
    open(task);
  }

  @Override
  @NotNull
  protected final Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // With one repository or none, no chooser is shown and the content fills the grid on its own.
    if (repositories.size() > 1) {
      new Label(composite, SWT.NONE).setText("Repository:");
      final Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
      for (RepositoryId repository : repositories) {
        combo.add(repository.getFullName());
      }
      // Until the user picks another, selectedRepository is the first entry, so index 0 is
      // selected.
      combo.select(repositories.indexOf(selectedRepository));
      combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      combo.addListener(SWT.Selection, event -> {
        // Items were added in list order, so the combo's selection index is also the index into
        // repositories.
        selectedRepository = repositories.get(combo.getSelectionIndex());
        onProviderSelected(selectedRepository);
        enableButtons();
      });
    }
    final Composite content = new Composite(composite, SWT.NONE);
    // Spans both grid columns, so it sits under the label and combo row.
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    createContent(content);
    composite.addListener(SWT.Dispose, event -> changeListener.dispose());
    return composite;
  }

  @Override
  protected void open(@NotNull Shell shell) {
    super.open(shell);
    // The listener is attached first, then the buttons are refreshed by restoreCommentText.
    applyLayout(changeListener);
    restoreCommentText();
  }

  @Override
  protected void validate() throws ValidationException {
    if (selectedRepository == null) {
      throw new ValidationException("Choose a repository.");
    }
    providerSelector.validate();
  }

  @Override
  protected void onOk() {
    // A failed check shows its message as an error and keeps the dialog open; onPageReady and
    // closing follow only a passing check.
    try {
      validate();
    }
    catch (ValidationException ex) {
      showError(ex.getMessage(), true);
      return;
    }
    onPageReady();
    super.onOk();
  }

  /** The page's fields, each checked by its panel whenever one of them changes. */
  final class ProviderSelector {
    private final List<InputField> fields = new ArrayList<InputField>();
    private final List<SettingsPanel> panels = new ArrayList<SettingsPanel>();

    public void add(@NotNull InputField field, @NotNull SettingsPanel panel) {
      fields.add(field);
      panels.add(panel);
      field.getControl().addListener(SWT.Modify, event -> enableButtons());
    }

    void validate() throws ValidationException {
      // Fields and panels are added in pairs, so index i matches each field with the panel given
      // with it. The first failing panel throws and ends the check.
      for (int i = 0; i < fields.size(); i++) {
        panels.get(i).validate(fields.get(i));
      }
    }
  }
}
