/*
 * Dialog that asks for the name of a new ref, leaving the actual creation to subclasses through
 * performCreate. createControl creates the controls, attaches and fires a change listener, binds
 * the name field to this panel and lays out the form, calling the three overridable hooks in that
 * order. On OK the typed name is stored in name, and createOperation wraps the dialog in a
 * NewRefTask that later calls performCreate.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.common.gui.WindowSettings;
import com.miratra.richtext.gui.Widgets;

import lombok.SneakyThrows;

abstract class NewRefDialog extends AbstractDialog implements SettingsPanel {
  /**
   * Holds a name across dialog uses: read to get the initial name, then set and cleared by
   * NewRefTask around the creation.
   */
  final ResultHolder nameSource;
  private final String prefix;
  private final String defaultName;
  private final String typeLabel;
  private final String refKind;
  private final Set existingNames;
  private AccountTextField nameField;
  private Label resultLabel;
  protected String name;

  protected abstract void performCreate(GitFlowActionFactory factory) throws AppException;

  protected NewRefDialog(
      String prefix,
      Set existingNames,
      ResultHolder nameSource,
      String defaultName,
      String typeLabel,
      String refKind,
      String helpTopic,
      Image iconImage,
      WindowSettings sizeProvider,
      OwnerWindow owner) {
    super(
        268437616,
        "Start a new " + refKind,
        helpTopic,
        iconImage,
        owner);
    this.prefix = prefix;
    this.existingNames = existingNames;
    this.nameSource = nameSource;
    this.defaultName = defaultName;
    this.typeLabel = typeLabel;
    this.refKind = refKind;
    // Size is stored per ref kind; for example refKind "feature" uses the key "feature.start",
    // with 300 and 50 passed as the fallback size.
    this.setSize(sizeProvider.getBounds(this.refKind + ".start", 300, 50));
    this.setTitle("Start " + this.typeLabel);
    this.getButtonBar().setOkLabel("Start");
  }

  @Override
  protected final Control createControl(Composite composite) {
    if (composite == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Composite panel = Widgets.createComposite(composite);
      this.createControls(panel);
      ChangeListener changeListener = ChangeListener.create();
      this.configureNameField(changeListener);
      // Fired once right after configureNameField attaches it, so a change is raised for the
      // initial name before the user edits anything.
      changeListener.fire();
      this.getBinder().bind(this.nameField, this);
      FormBuilder formBuilder = new FormBuilder(panel);
      this.layoutControls(formBuilder);
      if (panel == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return panel;
      }
    }
  }

  @SneakyThrows
  public final void validate(ChangeEvent event) {
    if (event == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      try {
        String name = this.nameField.getNonEmptyText();
        if (name == null) {
          throw new ValidationException();
        } else if (this.existingNames.contains(name)) {
          throw new ValidationException(
              "A " + this.refKind + " with this name already exists. Choose a different name.");
        } else {
          String resultingBranch = this.prefix + name;
          String nameError = BranchNames.getNameError(resultingBranch);
          if (nameError != null) {
            throw new ValidationException("Invalid " + this.refKind + " name: " + nameError);
          } else {
            this.resultLabel.setText("Resulting Branch: " + resultingBranch);
          }
        }
      } catch (ValidationException e) {
        // Any failure clears the shown result first, so no stale branch name remains, then
        // rethrows.
        this.resultLabel.setText("");
        throw e;
      }
    }
  }

  @Override
  protected void onOk() {
    // Captured before the base handling runs; NewRefTask reads this field later.
    this.name = this.nameField.getText();
    super.onOk();
  }

  public final FlowOperation createOperation(Location location, GitFlowConfig config) {
    return new NewRefTask(this, location, config);
  }

  /**
   * Hook called first from createControl, so the name field and result label exist before
   * configureNameField and layoutControls use them.
   */
  protected void createControls(Composite parent) {
    this.nameField = new AccountTextField(this.typeLabel + " Name", false, parent);
    this.nameField.setText(this.getInitialName());
    this.resultLabel = Widgets.createLabel(parent);
    this.resultLabel.setFont(GuiTheme.getInstance().getLabelFont());
  }

  protected void configureNameField(ChangeListener changeListener) {
    this.nameField.addChangeListener(changeListener);
  }

  protected void layoutControls(FormBuilder formBuilder) {
    formBuilder.startForm();
    formBuilder.startRow();
    formBuilder.endRow();
    formBuilder.add(this.nameField, formBuilder.currentColumn(), 0);
    formBuilder.endSection();
    formBuilder.add(this.resultLabel, formBuilder.currentColumn(), 2);
  }

  private String getInitialName() {
    // A held name takes precedence over the default, so a name left in nameSource is offered
    // again.
    String value = (String) this.nameSource.getValue();
    return value != null ? value : this.defaultName;
  }
}
