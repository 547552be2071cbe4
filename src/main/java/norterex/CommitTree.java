/*
 * Filters a commit list by a case-insensitive substring. Text typed into the SWT field goes
 * through setText to rebuild, which asks the list for the matching commits, gives them to the
 * table view, invalidates the controller and notifies the list's filter listeners. Changes to the
 * filter settings also rebuild.
 */
package norterex;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** The text filter of a commit list: the fields it matches, the text typed, and the rows it leaves in the view. */
public final class CommitTree extends FilterFieldList {
  private final CommitListBase list;
  private final CommitListController controller;
  private final CommitTableView view;
  private final ContentComponent clearAction;
  private Text textField;
  @NotNull
  private String text = "";

  public CommitTree(@NotNull CommitListBase list, @NotNull FilterSettings settings, @NotNull CommitListController controller, @NotNull CommitTableView view) {
    this.list = list;
    this.controller = controller;
    this.view = view;
    this.clearAction = new ContentComponent("Clear Filter") {
      @Override
      protected void execute() {
        setText("");
        if (textField != null && !textField.isDisposed()) {
          textField.setText("");
        }
      }
    };
    // Starts disabled because the text starts empty; setText then keeps it enabled only while the
    // text is non-empty.
    this.clearAction.setEnabled(false);
    settings.addListener(this::rebuild);
  }

  public void addItem(@NotNull FilterField field) {
    add(field);
  }

  @NotNull
  public String getText() {
    return text;
  }

  public void setText(@NotNull String text) {
    // Returning on equal text stops a second rebuild when clearAction empties the field after it
    // has already cleared the text.
    if (this.text.equals(text)) {
      return;
    }
    this.text = text;
    clearAction.setEnabled(!text.isEmpty());
    rebuild();
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Text field = new Text(parent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
    textField = field;
    field.setMessage("Filter");
    field.setText(text);
    field.addModifyListener(event -> setText(field.getText()));
    return field;
  }

  @NotNull
  public ContentComponent getContentComponent() {
    return clearAction;
  }

  public void rebuild() {
    final String needle = text.toLowerCase(Locale.ROOT);
    // Null when the text is empty, and passed to getCommits as is; otherwise "Fix" matches
    // "bugfix", since both are lowercased with Locale.ROOT.
    final PatternMatcher matcher = needle.isEmpty() ? null : name -> name.toLowerCase(Locale.ROOT).contains(needle);
    view.setItems(list.getCommits(matcher));
    controller.invalidate();
    list.notifyFilterListeners();
  }
}
