/*
 * Builds a two-column status bar under a diff view: a stretching label, and a "Compare again" link
 * that asks the window to compute the diff again. update then rewrites the label from a text diff
 * view's state. createControl must run before update, which otherwise does nothing, as it also
 * does after the label is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/** The status line below a diff view: how many changes it shows, and a link to compare again. */
final class DiffStatusUpdater {
  private Label label;

  @NotNull
  public Control createControl(@NotNull DiffWindow window, @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 2;
    composite.setLayout(layout);
    label = new Label(composite, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Link refreshLink = new Link(composite, SWT.NONE);
    refreshLink.setText("<a>Compare again</a>");
    refreshLink.addListener(SWT.Selection, event -> window.refreshDiff());
    return composite;
  }

  public void update(@NotNull TextDiffView view) {
    if (label == null || label.isDisposed()) {
      return;
    }
    final int count = view.getChangeCount();
    // Equal contents take precedence over the count, and a zero count with unequal contents means
    // the view ignored every difference.
    if (view.isContentsEqual()) {
      label.setText("The files are identical.");
    }
    else if (count == 0) {
      label.setText("The files differ only in ignored characters.");
    }
    else {
      // For example, a count of 1 gives "1 change" and a count of 5 gives "5 changes".
      label.setText(count == 1 ? "1 change" : count + " changes");
    }
    // Lays out the parent again so the label's cell fits the width of the new text.
    label.getParent().layout();
  }
}
